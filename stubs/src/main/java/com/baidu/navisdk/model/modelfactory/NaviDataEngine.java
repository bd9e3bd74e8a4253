package com.baidu.navisdk.model.modelfactory;

/**
 * Stand-in for the Baidu navi SDK's NaviDataEngine: hands out its models by name; it holds one,
 * "RoutePlanModel".
 */
public class NaviDataEngine {
	private static final NaviDataEngine INSTANCE = new NaviDataEngine();
	private final RoutePlanModel mRoutePlanModel = new RoutePlanModel();

	private NaviDataEngine() {
	}

	public static NaviDataEngine getInstance() {
		return INSTANCE;
	}

	public Object getModel(String name) {
		if ("RoutePlanModel".equals(name)) {
			return mRoutePlanModel;
		}
		return null;
	}
}
