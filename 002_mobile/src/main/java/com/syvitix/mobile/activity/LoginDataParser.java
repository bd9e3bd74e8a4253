/*
 * Turns the JSON login result held on TdxLogin into an AccountInfo and reports the outcome through
 * the activity's handler. The current vehicle goes into static fields of VehicleConstants, and the
 * vehicle and ad lists go into the AccountInfo. On success the account is stored on the app, the
 * username is stored in AppPrefs, the login state is saved, and message 0 is posted. A
 * JSONException at any point posts message 1 instead.
 */
package com.syvitix.mobile.activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.common.model.AccountInfo;
import com.syvitix.mobile.data.model.AdInfo;
import com.syvitix.mobile.common.model.MaintainInfo;
import com.syvitix.mobile.data.model.PlateBinding;
import com.syvitix.mobile.data.model.VehicleConstants;

class LoginDataParser implements Runnable {
    final TdxLogin activity;

    LoginDataParser(TdxLogin activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The username is set first, so the account carries it even when no other section is
        // present.
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUsername(this.activity.username);
        try {
            // isNull is true for an absent key or a JSON null, so each top-level section is
            // optional. Inside a present section, any missing or mistyped key throws
            // JSONException, which aborts the whole parse.
            if (!this.activity.loginResult.isNull("currentVehicle")) {
                JSONObject vehicleJson = this.activity.loginResult.getJSONObject("currentVehicle");
                VehicleConstants.numberPlate = vehicleJson.getString("numberPlate");
                // The key read here is "lisence"; the vehicle list below uses the same spelling.
                VehicleConstants.license = vehicleJson.getString("lisence");
                VehicleConstants.frame = vehicleJson.getString("frame");
                VehicleConstants.engine = vehicleJson.getString("engine");
                VehicleConstants.repairTel = vehicleJson.getString("repairTel");
                VehicleConstants.rescueTel = vehicleJson.getString("rescueTel");
                VehicleConstants.saleTel = vehicleJson.getString("saleTel");
                VehicleConstants.callLetter = vehicleJson.getString("callLetter");
                // The app's token is taken from the current vehicle's "deadLine" value.
                this.activity.app.setToken(vehicleJson.getString("deadLine"));
            }
            if (!this.activity.loginResult.isNull("vehicles")) {
                // The value is read as a string and reparsed. This accepts a real JSON array,
                // whose toString is then reparsed, as well as an array sent as encoded text.
                String vehiclesJsonStr = this.activity.loginResult.getString("vehicles");
                JSONArray vehiclesArray = new JSONArray(vehiclesJsonStr);
                List<PlateBinding> vehicles = new ArrayList();
                for (int i = 0; i < vehiclesArray.length(); i++) {
                    PlateBinding info = new PlateBinding();
                    JSONObject vehicleJson = vehiclesArray.getJSONObject(i);
                    info.setNumberPlate(vehicleJson.getString("numberPlate"));
                    info.setDeadLine(vehicleJson.getString("deadLine"));
                    info.setFrame(vehicleJson.getString("frame"));
                    info.setEngine(vehicleJson.getString("engine"));
                    info.setLicence(vehicleJson.getString("lisence"));
                    info.setRepairTel(vehicleJson.getString("repairTel"));
                    info.setRescueTel(vehicleJson.getString("rescueTel"));
                    info.setSaleTel(vehicleJson.getString("saleTel"));
                    info.setVehicleId(vehicleJson.getLong("vehicleId"));
                    info.setCallLetter(vehicleJson.getString("callLetter"));
                    // "maintain" is optional for each vehicle; without it the PlateBinding gets no
                    // maintenance info.
                    if (!vehicleJson.isNull("maintain")) {
                        JSONObject maintainJson = vehicleJson.getJSONObject("maintain");
                        MaintainInfo maintainInfo = new MaintainInfo();
                        // isExpired must be numeric, while the other maintenance fields are read
                        // as strings.
                        maintainInfo.setIsExpired(maintainJson.getInt("isExpired"));
                        maintainInfo.setLastMile(maintainJson.getString("lastMile"));
                        maintainInfo.setLastTime(maintainJson.getString("lastTime"));
                        maintainInfo.setMilesPeriod(maintainJson.getString("milesPeriod"));
                        maintainInfo.setTimePeriod(maintainJson.getString("timePeriod"));
                        maintainInfo.setNextMaintainenceMiles(maintainJson.getString("nextMaintainMile"));
                        maintainInfo.setNextMaintainenceTime(maintainJson.getString("nextMaintainTime"));
                        info.setMaintain(maintainInfo);
                    }
                    vehicles.add(info);
                }
                accountInfo.setVehicles(vehicles);
            }
            // getJSONArray is used here, so unlike "vehicles" this value must be a real array and
            // not a string.
            if (!this.activity.loginResult.isNull("advertise")) {
                List<AdInfo> adList = new ArrayList();
                JSONArray adArray = this.activity.loginResult.getJSONArray("advertise");
                for (int i = 0; i < adArray.length(); i++) {
                    JSONObject adJson = adArray.getJSONObject(i);
                    AdInfo adInfo = new AdInfo();
                    adInfo.setId(adJson.getLong("id"));
                    adInfo.setTitle(adJson.getString("title"));
                    adInfo.setTeamId(adJson.getLong("teamId"));
                    adInfo.setStartTime(adJson.getString("startTime"));
                    adInfo.setEndTime(adJson.getString("endTime"));
                    adInfo.setContentUrl(adJson.getString("contentUrl"));
                    String imageUrl = adJson.getString("imageUrl");
                    // For a non-empty path, a cached copy is fetched first. If that throws, the
                    // prefix is prepended and backslashes are turned into slashes, so "\ads\1.png"
                    // becomes prefix + "/ads/1.png".
                    if (imageUrl != null && !"".equals(imageUrl))
                        try {
                            imageUrl = this.activity.downloadCachedImage(imageUrl);
                        } catch (Exception e) {
                            // fall back to the server path of the image
                            imageUrl = "http://203.0.113.10:9080/base" + imageUrl.replace("\\", "/");
                        }
                    adInfo.setImageUrl(imageUrl);
                    adList.add(adInfo);
                }
                accountInfo.setAdvertises(adList);
            }
            // This point is reached only after every present section parsed. A JSONException
            // therefore leaves the app account, AppPrefs.username and the saved login state
            // unchanged, although VehicleConstants may already hold new values.
            this.activity.app.setAccountInfo(accountInfo);
            AppPrefs.username = this.activity.username;
            this.activity.saveLoginState();
            // LoginHandler answers message 0 with gotoMain.
            this.activity.handler.sendEmptyMessage(0);
        } catch (JSONException e) {
            // LoginHandler answers message 1 with showDataError.
            this.activity.handler.sendEmptyMessage(1);
        }
    }
}
