package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.data.model.VehicleConstants;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void loginOpensMainWithTheAccountsVehicle() {
		login("zhangwei", "zw123456");
		assertEquals("粤EA8C21", VehicleConstants.numberPlate);
	}
}
