/*
 * Checks TableDeviceInfoUtil directly against the app's database: deletes by _id, by ssid and with
 * the "1", "1" pair that empties the table. It also checks that updateName and updatePwd change
 * only the row whose ssid matches. Rows are seeded through LaunchTest.save.
 */
package com.example.truelike;

import static com.example.truelike.LaunchTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.vo.DeviceListViewEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the saved cameras' table (util.TableDeviceInfoUtil) that issue 7's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTableTest {
	private final TableDeviceInfoUtil util = new TableDeviceInfoUtil(RuntimeEnvironment.getApplication());

	@Test
	public void theDeletes() {
		save("CAM-1", "CAM-2", "CAM-3");
		ArrayList<DeviceListViewEntity> rows = util.query();
		// The _id comes from the queried row, since the table assigns it.
		util.delete("_id", String.valueOf(find(rows, "CAM-1").getId()));
		util.delete("ssid", "CAM-3");
		rows = util.query();
		assertEquals(1, rows.size());
		assertEquals("CAM-2", rows.get(0).getSSID());

		save("CAM-4");
		util.delete("1", "1"); // the exit's wipe
		assertTrue(util.query().isEmpty());
	}

	@Test
	public void renameAndNewPasswordFollowTheSsid() {
		save("CAM-OLD", "CAM-OTHER");
		// The renamed row is found below by ssid CAM-NEW, so updateName must change the ssid along
		// with the name, and updatePwd reaches the row by the new ssid.
		util.updateName("CAM-NEW", "CAM-OLD");
		util.updatePwd("CAM-NEW", "newpass12");
		ArrayList<DeviceListViewEntity> rows = util.query();
		assertEquals(2, rows.size());
		assertEquals("CAM-NEW", find(rows, "CAM-NEW").getDeviceName());
		assertEquals("newpass12", find(rows, "CAM-NEW").getPassWord());
		// CAM-OTHER keeps an empty password and its own name, so neither update may reach it.
		assertEquals("", find(rows, "CAM-OTHER").getPassWord());
		assertEquals("CAM-OTHER", find(rows, "CAM-OTHER").getDeviceName());
	}

	private static DeviceListViewEntity find(ArrayList<DeviceListViewEntity> rows, String ssid) {
		// Linear search by ssid; a missing row raises AssertionError, so the test fails naming the
		// ssid.
		for (DeviceListViewEntity e : rows) {
			if (ssid.equals(e.getSSID())) {
				return e;
			}
		}
		throw new AssertionError("no row of " + ssid);
	}
}
