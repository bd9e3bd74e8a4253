/*
 * Shows the route-planning preferences as an expandable list of checkboxes and keeps the chosen
 * options as a bit mask in mCalcPreference, which it writes back to BNRoutePlaner. The constructor
 * loads the option ids, names and current mask (initData), inflates the list and expands the rows
 * with ids 32 and 64 when their bits are set (initView), then attaches the click handlers. Group
 * clicks toggle bits through setPreference and clearPreference, which also drop options that
 * conflict. The rows with ids 32 and 64 each expand to one child editor, and the host fills these
 * through setCarNo and setCarDisp after an OnPrefListener request. Closing calls
 * reCalcRouteByPreference, which validates the plate, stores the mask and plate, and in
 * route-detail mode starts a new route calculation when either changed.
 */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RoutePlanPreferenceDialog extends LinearLayout {
	

	private Context mContext;
	
	private View mContent;
	private View mCloseBtn;
	private ExpandableListView mListView;
	
	private EditText mCarNoEt;
	private TextView mCarDispTv;
	private ImageView mCarDispOpenIv;

	/**
	 * mIsCarMode selects the car-mode layouts and hides the title bar; mIsForRouteDetail makes the
	 * list start from the current route's preferences and recalculate on close.
	 */
	private boolean mIsCarMode;
	private boolean mIsForRouteDetail;
	private RoutePlanModel mRoutePlanModel = null;

	/**
	 * Bit mask of the selected options; a row shows as checked when its id shares at least one bit
	 * with this mask.
	 */
	private int mCalcPreference;
	private String mCarInfo;
	private String mCarSetUrl;
	/**
	 * Plate text that is kept in step with the editor by mTextWatcher, cleared to "" when
	 * validation fails, and then stored in BNRoutePlaner.
	 */
	private String mCarNoStr;
	/**
	 * mIdArr[i] is the bit id and mNameArr[i] the label of group i; the adapter indexes both by
	 * the same position, so they must have the same length.
	 */
	private int[] mIdArr;
	private String[] mNameArr;
	/**
	 * Characters accepted as the first character of a plate in checkCarNoValidate.
	 */
	private String zoneStr = "京津沪渝冀豫云辽黑湘皖鲁苏浙赣鄂晋甘陕吉闽贵粤川青琼新桂蒙藏宁";

	/**
	 * Position of the plate row, assigned when its child view is built; while it is still -1,
	 * setPreference skips collapsing that row.
	 */
	private int mCarNoPosition = -1;

	private OnPrefListener mOnPrefListener = null;
	
	/**
	 * Host callbacks: the two request methods are answered through setCarNo and setCarDisp, and
	 * onOpenCarSetWebView receives the stored car-setting url.
	 */
	public interface OnPrefListener {
		void onCloseClick();
		void onRequestCarNoInfo();
		void onRequestCarTypeInfo();
		void onOpenCarSetWebView(String url);
	}

	public RoutePlanPreferenceDialog(Context context, OnPrefListener onPrefListener, boolean isCarmode, boolean isForRouteDetail) {
		super(context);
		mContext = context;
		mOnPrefListener = onPrefListener;
		mIsCarMode = isCarmode;
		mIsForRouteDetail = isForRouteDetail;
		initData();
		// 初始化页面布局
		initView();
		// 初始化监听
		initListener();
	}
	
	/**
	 * Reads the option list for the last valid location, or for (0,0) when there is none, using
	 * the stored net mode (default 0x03). In route-detail mode the list becomes the route's own
	 * ids plus 32 and 64 if the bundle offers them; for example, route ids {1,2} and a bundle
	 * containing 32 give {1,2,32}.
	 */
	private void initData() {
		GeoPoint pt = BNGeoLocateManager.getInstance().getLastValidLocation();
		if (pt == null) {
			pt = new GeoPoint();
			pt.setLatitudeE6(0);
			pt.setLongitudeE6(0);
		}
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(mContext.getApplicationContext());
		int netModel = preferenceHelper.getInt("NAVI_RP_NET_MODE", 0x03);
		Bundle bundle = BNRoutePlaner.getInstance().getPreferenceOptions(true, netModel, pt.getLongitudeE6(), pt.getLatitudeE6());
		
		if (bundle != null) {
			mIdArr = bundle.getIntArray("preferenceID");
			mNameArr = bundle.getStringArray("preFerenceName");
		}
		
		initCalcPrefCarInfo();
		
		if (mIsForRouteDetail) {
			mRoutePlanModel = (RoutePlanModel)NaviDataEngine.getInstance().getModel("RoutePlanModel");
			// The model is kept so that reCalcRouteByPreference can read its route input when a
			// recalculation is needed.
			int[] routeIdArr = mRoutePlanModel.getPrefId();
			String[] routeNameArr = mRoutePlanModel.getPrefStr();
			// 根据路线偏好,计算偏好计算时显示车牌还是车型
			mCalcPreference = BNRoutePlaner.getInstance().getShowPreferenceTap();
			
			// Returning here leaves the bundle's ids.
			if (routeIdArr == null || routeNameArr == null) {
				return;
			}
			
			ArrayList<Integer> idArr = new ArrayList<Integer>();
			ArrayList<String> nameArr = new ArrayList<String>();
			
			for(int id : routeIdArr) {
				idArr.add(id);
			}
			
			for(String name : routeNameArr) {
				nameArr.add(name);
			}
			
			boolean findCarNo = false;
			boolean findCarType = false;

			// 32 and 64 are appended after the route's own preferences only if the bundle offers them.
			for(int id : mIdArr == null ? new int[0] : mIdArr) {
				if(id == 32) 
					findCarNo = true;
				if(id == 64)
					findCarType = true;
			}

			if (findCarNo) {
				idArr.add(32);
				nameArr.add("车牌号限行");
			}

			if (findCarType) {
				idArr.add(64);
				nameArr.add("油费参考(根据车型预估)");
			}

			// The adapter indexes plain arrays, so the lists are copied back into mIdArr and
			// mNameArr.
			mIdArr = new int[idArr.size()];
			for(int i = 0; i < idArr.size(); i++) {
				mIdArr[i] = idArr.get(i);
			}

			mNameArr = new String[nameArr.size()];
			for(int i = 0; i < nameArr.size(); i++) {
				mNameArr[i] = nameArr.get(i);
			}
		} else {
			mCalcPreference = BNRoutePlaner.getInstance().getCalcPreference();
		}
	}

	/**
	 * The adapter is set before the groups are expanded. Each expand loop picks the last position
	 * whose id matches and falls back to position 0 when none matches.
	 */
	private void initView() {
		if (mContext == null) {
			return;
		}
		mContent = JarUtils.inflate(BNaviModuleManager.getActivity(), R.layout.view_routeplan_pref_dialog, null);
		mCloseBtn  = mContent.findViewById(R.id.iv_close_preference);
		mListView = (ExpandableListView)mContent.findViewById(R.id.lv_pref);
		mListView.setAdapter(adapter);
		
		addView(mContent);

		// Expanding this group lets the list create its child editor, which is the only place
		// where mCarNoEt and mCarNoPosition are assigned.
		if ((mCalcPreference & 32) != 0
				&& mIdArr != null && mListView != null) {
			int carNoPosition = 0;
			for (int i = 0; i < mIdArr.length; i++) {
				if (adapter.getGroupId(i) == 32)
					carNoPosition = i;
			}
			mListView.expandGroup(carNoPosition);
		}
		
		if ((mCalcPreference & 64) != 0
				&& mIdArr != null && mListView != null) {
			int carTypePosition = 0;
			for (int i = 0; i < mIdArr.length; i++) {
				if (adapter.getGroupId(i) == 64)
					carTypePosition = i;
			}
			mListView.expandGroup(carTypePosition);
		}

		if (mIsCarMode) {
			View dialogTitleBar = mContent.findViewById(R.id.title_bar_inner);
			dialogTitleBar.setVisibility(View.GONE);
			mListView.setDivider(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_list_divider_night));
		}
	}

	/**
	 * Fills the editor only when no plate is held yet and the editor is empty, so a late answer
	 * from the host never overwrites what the user typed. It does nothing until the plate row has
	 * been built.
	 */
	public void setCarNo(String carno) {
		if (mCarNoEt == null) {
			return;
		}
		if (!StringUtils.isEmpty(mCarNoStr)) {
			return;
		}
		String carNoStr = mCarNoEt.getText().toString();
		if (StringUtils.isEmpty(carNoStr)) {
			mCarNoEt.setText(carno);
		}
	}
	
	/**
	 * The label changes only for non-empty text, but the info and url are always saved, so empty
	 * values also clear the stored ones.
	 */
	public void setCarDisp(String cardisp, String carSetUrl) {
		if (mCarDispTv == null || mCarDispOpenIv == null) {
			return;
		}
		if (!StringUtils.isEmpty(cardisp)) {
			mCarDispTv.setText(cardisp);
		}
		setCalcPrefCarInfo(cardisp, carSetUrl);
	}

	/**
	 * The close button notifies the host first and then applies the preferences.
	 */
	private void initListener() {
		if (mListView != null) {
			mListView.setOnGroupClickListener(mOnGroupClickListener);
		}
		if (mCloseBtn != null) {
			mCloseBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOnPrefListener != null) {
						mOnPrefListener.onCloseClick();
					}
					
					reCalcRouteByPreference();
				}
			});
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				if(s.toString() != mCarNoStr) {
					mCarNoStr = s.toString().trim();
				}
			}
		}
	};
	
	/**
	 * ORs in the new bits and then clears the options that conflict with them. For example, with
	 * mask 32, picking 2 gives 34; bit 32 is then cleared, leaving 2, and the plate row collapses.
	 * Picking 32 clears 26 (2|8|16), so a mask of 10 becomes 32.
	 */
	private void setPreference(int preId){
		mCalcPreference = mCalcPreference | preId;
		
		// 偏好2与偏好8互斥
		if(preId == 2) {
			clearPreference(8);
		}
		
		if( preId == 8) {
			clearPreference(2);
		}
		
		if (preId == 32) {
			//选择车牌偏好，不能跟其他选的
			clearPreference(26);
		}
		
		if ( (preId & 2) != 0
				|| (preId & 8) != 0
				|| (preId & 16) != 0) {
			clearPreference(32);
			if (mListView != null && mCarNoPosition >= 0) {
				mListView.collapseGroup(mCarNoPosition);
			}
		}
	}
	
	/**
	 * Clears every bit that is set in preId.
	 */
	private void clearPreference(int preId){
		mCalcPreference = mCalcPreference & (~preId);
	}
	
	/**
	 * Bit 1 is removed first and added back only when nothing except 32 or 64 remains. For
	 * example, 33 becomes 32 and then 33 again, while 3 becomes 2 and stays 2.
	 */
	public void reCalcRouteByPreference() {
		// 避免没有选中偏好,算路失败而添加偏好无效
		if (mCalcPreference%2 == 1) {
			clearPreference(1);
		}
		
		if (mCalcPreference == 0 || mCalcPreference == 32 || mCalcPreference == 64 || mCalcPreference == (32+64)) {
			setPreference(1);
		}
		// 考虑到详情界面需重算得话在这里进行路线算路
		boolean needRecalc = false;
		// The stored mask and plate are read here, before the set calls below replace them.
		if (mIsForRouteDetail) {
			int prefbeforchange = BNRoutePlaner.getInstance().getCalcPreference();
			String prefCarnoBeforechange = BNRoutePlaner.getInstance().getCalcPrefCarNo();
			
			if (mCalcPreference != prefbeforchange
					|| !prefCarnoBeforechange.equals(mCarNoStr)) {
				needRecalc = true;
			}
		}
		
		// 车牌校验
		checkCarNoValidate();
		
		BNRoutePlaner.getInstance().setCalcPrference(mCalcPreference);
		BNRoutePlaner.getInstance().setCalcPrefCarNo(mCarNoStr);
		// needRecalc can only be true in route-detail mode, where mRoutePlanModel was loaded.
		if (needRecalc) {
			BNRoutePlaner.getInstance().setPointsToCalcRoute(mRoutePlanModel.getRouteInput());
		}
	}

	/**
	 * Checks the trimmed editor text and skips the check when there is no editor or the text is
	 * empty. A plate shorter than 7 characters, or one starting with a character not in zoneStr
	 * (such as "A123456"), shows a toast and clears mCarNoStr.
	 */
	private void checkCarNoValidate() {
		if (mCarNoEt == null) {
			return;
		}
		String carNoStr = mCarNoEt.getText().toString();
		if (StringUtils.isEmpty(carNoStr)) {
			return;
		}
		carNoStr = carNoStr.trim();
		if (carNoStr.length() < 7) {
			TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), "车牌长度有问题");
			mCarNoStr = "";
		}
		boolean containZoneStr = false;
		if (carNoStr.length() > 0) {
			String start = carNoStr.substring(0, 1);
			containZoneStr = zoneStr.contains(start);
		}

		if (!containZoneStr) {
			TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), "车牌首字母不是地区简称");
			mCarNoStr = "";
		}
	}
	
	/**
	 * Keeps the info and url in fields and in PreferenceHelper under the two keys that
	 * initCalcPrefCarInfo reads back.
	 */
	public void setCalcPrefCarInfo(String carInfo, String carSetUrl) {
		mCarInfo = carInfo;
		mCarSetUrl = carSetUrl;
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(BNaviModuleManager.getContext());
		preferenceHelper.putString("calc_pref_carinfostr", mCarInfo);
		preferenceHelper.putString("calc_pref_carseturl", mCarSetUrl);
	}
	
	/**
	 * Loads the plate from BNRoutePlaner and the car info and url from preferences, each
	 * defaulting to "".
	 */
	public void initCalcPrefCarInfo() {
		Context ctx = BNaviModuleManager.getContext();
		mCarNoStr =  BNRoutePlaner.getInstance().getCalcPrefCarNo();
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(ctx);
		mCarInfo = preferenceHelper.getString("calc_pref_carinfostr", "");
		mCarSetUrl = preferenceHelper.getString("calc_pref_carseturl", "");
	}
	
	/**
	 * Toggles the row's id bits according to the checkbox state before the click. Unchecking 64
	 * also resets the oil enum to 0 and clears the stored car info. Checking 32 or 64 logs a
	 * statistics event and asks the host for data. Returning false lets the list do its default
	 * expand or collapse.
	 */
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
				long id) {
			// The checkbox reflects the mask as it was when getGroupView last drew this row.
			CheckBox cb = (CheckBox)v.findViewById(R.id.cb_preference);

			if (cb.isChecked()) {
				clearPreference((int)id);

					if (id == 32) {

					} else if (id == 64) {
						BNRoutePlaner.getInstance().setCalcPrefCarOilEnum(0);
						setCalcPrefCarInfo("", "");
					}

			} else {
				setPreference((int)id);
				
				if (id == 32) {
					BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410359", "410359");
					if (mOnPrefListener != null) {
						mOnPrefListener.onRequestCarNoInfo();
					}
				} else if (id == 64) { // 车型偏好
					BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410357", "410357");
					if (mOnPrefListener != null) {
						mOnPrefListener.onRequestCarTypeInfo();	//打开选择车类型列表的窗口
					}
				}
			}
			
			return false;
		}
	};
	
	/**
	 * View holders for the recycled group rows and the two kinds of child editors.
	 */
	static class ItemViewHolder{
		CheckBox cb;
		TextView tv;
	}
	
	static class CarNoViewHolder{
		EditText carnoEt;
	}

	static class CarTypeViewHolder{
		TextView cartypeTv;
	}
	
	/**
	 * Reads mCarSetUrl at click time, so later calls to setCalcPrefCarInfo take effect.
	 */
	private OnClickListener mOnOpenWebViewListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mOnPrefListener != null) {
				mOnPrefListener.onOpenCarSetWebView(mCarSetUrl);
			}
		}
	};
	
	/**
	 * Groups come from mIdArr and mNameArr; the groups with ids 32 and 64 have one child each.
	 */
	ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
		
		private static final int CAR_NO_PREF_TYPE = 1;
		private static final int CAR_TYPE_PREF_TYPE = 2;  // 车型偏好
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null; 
			if (convertView == null) {
				if (mIsCarMode) {
					convertView = JarUtils.inflate(BNaviModuleManager.getActivity(), R.layout.carmode_layout_rd_preference_list_item, null);
				}else {
					convertView = JarUtils.inflate(BNaviModuleManager.getActivity(), R.layout.nsdk_layout_rd_preference_list_item, null);
				}
				holder = new ItemViewHolder();
				holder.cb = (CheckBox)convertView.findViewById(R.id.cb_preference);
				holder.tv = (TextView)convertView.findViewById(R.id.tv_preference);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder)convertView.getTag();
			}
			holder.tv.setText((String)getGroup(groupPosition));
			
			// For example, a row with id 2 under mask 34 gives 2 & 34 = 2, which is non-zero, so
			// the row shows as checked.
			int ret = (int)getGroupId(groupPosition) & mCalcPreference;

			if (ret != 0) {
				// focus
				if (!mIsCarMode) {
					holder.tv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_preference_focus));
				}
				holder.cb.setChecked(true);
			} else {
				if (!mIsCarMode) {
					holder.tv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_preference_unfocus));
				}
				holder.cb.setChecked(false);
			}
			
			return convertView ;
		}
		
		// Ids come straight from mIdArr and are reported as stable; the child id equals its group
		// id.
		@Override
		public long getGroupId(int groupPosition) {
			if (mIdArr != null) {
				return mIdArr[groupPosition];
			}
			return 0;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			if (mIdArr != null) {
				return mIdArr[groupPosition];
			}
			return 0;
		}
		
		@Override
		public int getGroupCount() {
			if (mIdArr != null) {
				return mIdArr.length;
			}
			return 0;
		}
		
		@Override
		public Object getGroup(int position) {
			if (mNameArr != null) {
				return mNameArr[position];
			}
			return null;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			if ((mIdArr != null && mIdArr[groupPosition] == 32) || mIdArr[groupPosition] == 64) {
				return 1;
			}
			return 0;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}
		
		@Override
		public int getGroupType(int groupPosition) {
			return 0;
		}
		
		// Maps id 32 to CAR_NO_PREF_TYPE and id 64 to CAR_TYPE_PREF_TYPE; any other id gives 0,
		// for which getChildView returns convertView unchanged.
		public int getChildrenType(int groupPosition) {
			if (mIdArr == null || mIdArr.length == 0) {
				return 0;
			}

			int typeId = mIdArr[groupPosition];

			if (typeId == 32) {
				return CAR_NO_PREF_TYPE;
			} else if (typeId == 64) { // 车型偏好
				return CAR_TYPE_PREF_TYPE;
			}

			return 0;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			CarNoViewHolder holder = null;
			CarTypeViewHolder typeHolder = null;
			int type = getChildrenType(groupPosition);
			switch (type) {
			case CAR_NO_PREF_TYPE:
				convertView = JarUtils.inflate(BNaviModuleManager.getActivity(), R.layout.nsdk_layout_rd_preference_list_carno_item, null);
				holder = new CarNoViewHolder();
				holder.carnoEt = (EditText)convertView.findViewById(R.id.et_carno);
				holder.carnoEt.addTextChangedListener(mTextWatcher);
				mCarNoEt = holder.carnoEt;
				mCarNoPosition = groupPosition;
				// Restores the held plate and moves the cursor to its end.
				if(!StringUtils.isEmpty(mCarNoStr)) {
					holder.carnoEt.setText(mCarNoStr);
					holder.carnoEt.setSelection(mCarNoStr.length());
				}
				break;
			case CAR_TYPE_PREF_TYPE:
				convertView = JarUtils.inflate(BNaviModuleManager.getActivity(), R.layout.nsdk_layout_rd_preference_list_cartype_item, null);
				typeHolder = new CarTypeViewHolder();
				typeHolder.cartypeTv = (TextView)convertView.findViewById(R.id.tv_cartype);
				mCarDispTv = typeHolder.cartypeTv;
				mCarDispOpenIv = (ImageView)convertView.findViewById(R.id.iv_open);
				if(!StringUtils.isEmpty(mCarInfo)) {
					typeHolder.cartypeTv.setText(mCarInfo);
				}
				// A tap anywhere on the car-type row opens the car-setting page through the host.
				convertView.setOnClickListener(mOnOpenWebViewListener);
				break;
			default:
				break;
			}
			return convertView;
		}
	};
}
