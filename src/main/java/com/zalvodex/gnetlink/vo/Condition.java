package com.zalvodex.gnetlink.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆状态对象
 *
 */
public class Condition {
	/**
	 * The timestamp is held as a string as received; this class never parses it.
	 */
	private String record_timestamp;
	private BatteryStatus battery;
	/**
	 * @return the record_timestamp
	 */
	public String getRecord_timestamp() {
		return record_timestamp;
	}

	/**
	 * @param record_timestamp
	 *            the record_timestamp to set
	 */
	public void setRecord_timestamp(String record_timestamp) {
		this.record_timestamp = record_timestamp;
	}

	private WindowStatus window;

	private DoorAndTrunkStatus doorand_trunk;

	/**
	 * @return the window
	 */
	public WindowStatus getWindow() {
		return window;
	}

	/**
	 * @param window
	 *            the window to set
	 */
	public void setWindow(WindowStatus window) {
		this.window = window;
	}

	/**
	 * @return the doorand_trunk
	 */
	public DoorAndTrunkStatus getDoorand_trunk() {
		return doorand_trunk;
	}

	/**
	 * @param doorand_trunk
	 *            the doorand_trunk to set
	 */
	public void setDoorand_trunk(DoorAndTrunkStatus doorand_trunk) {
		this.doorand_trunk = doorand_trunk;
	}

	/**
	 * @return the battery
	 */
	public BatteryStatus getBattery() {
		return battery;
	}

	/**
	 * @param battery
	 *            the battery to set
	 */
	public void setBattery(BatteryStatus battery) {
		this.battery = battery;
	}

	/**
	 * 电池状态
	 * 
	 * @ClassName: BatteryStatus
	 */
	public class BatteryStatus implements Serializable {
		/**
		 * Like the other nested status types, this is a non-static inner class, so creating one
		 * needs an enclosing Condition instance.
		 */
		private static final long serialVersionUID = 1L;
		private int battery_voltage;

		/**
		 * @return the battery_voltage
		 */
		public int getBattery_voltage() {
			return battery_voltage;
		}

		/**
		 * @param battery_voltage
		 *            the battery_voltage to set
		 */
		public void setBattery_voltage(int battery_voltage) {
			this.battery_voltage = battery_voltage;
		}

	}

	/**
	 * 车窗状态对象
	 * 
	 * @ClassName: WindowStatus
	 */
	public class WindowStatus implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Every window status below counts as open when nonzero, not only when it equals 1.
		 */
		private int sunroof_status;// 0:闭合 1:打开
		private int driver_window_status;// 0:闭合 1:打开
		private int copilot_window_status;// 0:闭合 1:打开
		private int rear_right_window_status;// 0:闭合 1:打开
		private int rear_left_window_status;// 0:闭合 1:打开

		/**
		 * Returns one id per open window in a fixed order: driver 1, copilot 2, rear right 3, rear
		 * left 4, sunroof 5. Example: driver and sunroof open give [open_window_1, open_window_5].
		 * All closed gives an empty list, matching isClose().
		 */
		public List<String> getopenWindow() {
			List<String> idList = new ArrayList<String>();
			if (driver_window_status != 0) {
				idList.add("open_window_1");
			}
			if (copilot_window_status != 0) {
				idList.add("open_window_2");
			}
			if (rear_right_window_status != 0) {
				idList.add("open_window_3");
			}
			if (rear_left_window_status != 0) {
				idList.add("open_window_4");
			}
			if (sunroof_status != 0) {
				idList.add("open_window_5");
			}
			return idList;
		}

		/**
		 * True only when all five statuses are 0, which is exactly when getopenWindow() returns an
		 * empty list.
		 */
		public boolean isClose() {
			if (sunroof_status == 0 && driver_window_status == 0
					&& copilot_window_status == 0
					&& rear_right_window_status == 0
					&& rear_left_window_status == 0) {
				return true;
			}
			return false;
		}

		/**
		 * @return the sunroof_status
		 */
		public int getSunroof_status() {
			return sunroof_status;
		}

		/**
		 * @param sunroof_status
		 *            the sunroof_status to set
		 */
		public void setSunroof_status(int sunroof_status) {
			this.sunroof_status = sunroof_status;
		}

		/**
		 * @return the driver_window_status
		 */
		public int getDriver_window_status() {
			return driver_window_status;
		}

		/**
		 * @param driver_window_status
		 *            the driver_window_status to set
		 */
		public void setDriver_window_status(int driver_window_status) {
			this.driver_window_status = driver_window_status;
		}

		/**
		 * @return the copilot_window_status
		 */
		public int getCopilot_window_status() {
			return copilot_window_status;
		}

		/**
		 * @param copilot_window_status
		 *            the copilot_window_status to set
		 */
		public void setCopilot_window_status(int copilot_window_status) {
			this.copilot_window_status = copilot_window_status;
		}

		/**
		 * @return the rear_right_window_status
		 */
		public int getRear_right_window_status() {
			return rear_right_window_status;
		}

		/**
		 * @param rear_right_window_status
		 *            the rear_right_window_status to set
		 */
		public void setRear_right_window_status(int rear_right_window_status) {
			this.rear_right_window_status = rear_right_window_status;
		}

		/**
		 * @return the rear_left_window_status
		 */
		public int getRear_left_window_status() {
			return rear_left_window_status;
		}

		/**
		 * @param rear_left_window_status
		 *            the rear_left_window_status to set
		 */
		public void setRear_left_window_status(int rear_left_window_status) {
			this.rear_left_window_status = rear_left_window_status;
		}

	}

	/**
	 * 车门尾箱状态对象
	 * 
	 * @ClassName: DoorAndTrunkStatus
	 */
	public class DoorAndTrunkStatus implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Summary flag stored as received; isClose() and getopenDoor() read the individual fields
		 * instead, so it is never checked against them.
		 */
		private int door_status;// 0:所有车门关闭 1:任意车门打开

		private int driver_door_status;// 0:闭合 1:打开
		private int copilot_door_status;// 0:闭合 1:打开
		private int real_right_door_status;// 0:闭合 1:打开
		private int real_left_door_status;// 0:闭合 1:打开
		private int trunk_status;// 0:闭合 1:打开;尾箱锁

		/**
		 * Counts the trunk as well as the four doors; door_status is not consulted.
		 */
		public boolean isClose() {
			if (driver_door_status == 0 && copilot_door_status == 0
					&& real_right_door_status == 0
					&& real_left_door_status == 0 && trunk_status == 0) {
				return true;
			}
			return false;
		}

		/**
		 * @return the door_status
		 */
		public int getDoor_status() {
			return door_status;
		}

		/**
		 * 判断车门打开与否，并将打开的车门存至List
		 * 
		 * @return
		 */
		public Map<String, Object> getopenDoor() {
			// drawableID gets one digit per open door in order 1 to 4, so driver and rear left
			// open give open_door_14, and with none open it stays open_door_. The trunk adds 5 to
			// doorList but no digit to drawableID, so the list and the name can differ.
			Map<String, Object> map = new HashMap<String, Object>();
			StringBuilder sb = new StringBuilder();
			List<Integer> doorList = new ArrayList<Integer>();
			sb.append("open_door_");
			if (driver_door_status != 0) {
				sb.append("1");
				doorList.add(1);
			}
			if (copilot_door_status != 0) {
				sb.append("2");
				doorList.add(2);
			}
			if (real_right_door_status != 0) {
				sb.append("3");
				doorList.add(3);
			}
			if (real_left_door_status != 0) {
				sb.append("4");
				doorList.add(4);
			}
			if (trunk_status != 0) {
				doorList.add(5);
			}
			// The name depends on the digits being appended in the same door order as the checks
			// above.
			map.put("drawableID", sb.toString());// 这里存储的是打开车门的drawable名
			map.put("doorList", doorList);
			return map;
		}

		/**
		 * @param door_status
		 *            the door_status to set
		 */
		public void setDoor_status(int door_status) {
			this.door_status = door_status;
		}

		/**
		 * @return the driver_door_status
		 */
		public int getDriver_door_status() {
			return driver_door_status;
		}

		/**
		 * @param driver_door_status
		 *            the driver_door_status to set
		 */
		public void setDriver_door_status(int driver_door_status) {
			this.driver_door_status = driver_door_status;
		}

		/**
		 * @return the copilot_door_status
		 */
		public int getCopilot_door_status() {
			return copilot_door_status;
		}

		/**
		 * @param copilot_door_status
		 *            the copilot_door_status to set
		 */
		public void setCopilot_door_status(int copilot_door_status) {
			this.copilot_door_status = copilot_door_status;
		}

		/**
		 * @return the real_right_door_status
		 */
		public int getReal_right_door_status() {
			return real_right_door_status;
		}

		/**
		 * @param real_right_door_status
		 *            the real_right_door_status to set
		 */
		public void setReal_right_door_status(int real_right_door_status) {
			this.real_right_door_status = real_right_door_status;
		}

		/**
		 * @return the real_left_door_status
		 */
		public int getReal_left_door_status() {
			return real_left_door_status;
		}

		/**
		 * @param real_left_door_status
		 *            the real_left_door_status to set
		 */
		public void setReal_left_door_status(int real_left_door_status) {
			this.real_left_door_status = real_left_door_status;
		}

		/**
		 * @return the trunk_status
		 */
		public int getTrunk_status() {
			return trunk_status;
		}

		/**
		 * @param trunk_status
		 *            the trunk_status to set
		 */
		public void setTrunk_status(int trunk_status) {
			this.trunk_status = trunk_status;
		}

	}

}
