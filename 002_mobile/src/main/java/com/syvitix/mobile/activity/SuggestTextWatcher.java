/*
 * Asks the map SDK's SuggestionSearch for place suggestions as the user types, limited to the city
 * in destinationCityEdit. Only onTextChanged does any work; the other two TextWatcher callbacks
 * are empty.
 */
package com.syvitix.mobile.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.mapapi.search.sug.SuggestionSearchOption;

class SuggestTextWatcher implements TextWatcher {
    final NavigationMainActivity activity;

    SuggestTextWatcher(NavigationMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field sends no request.
        if (s.length() > 0) {
            String cityKeyword = this.activity.destinationCityEdit.getText().toString();
            // When the city field is empty, the search uses a fixed default city.
            if ("".equals(cityKeyword) || cityKeyword == null)
                cityKeyword = "佛山市";
            this.activity.suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                    .city(cityKeyword).keyword(s.toString()));
        }
    }
}
