/*
 * Maps an integer interface number to a fixed response string shaped like the server's replies, so
 * callers can get a reply without a network call. Most replies are JSON objects with errcode and
 * errmsg, and a data member for successful calls; one reply is plain text and one is an error
 * code. Numbers with no case return null. No state is kept, so calls can be made in any order.
 */
package com.zalvodex.gnetlink.test;

/**
 * Canned server responses, selected by interface number.
 */
public class TestData {
	/**
	 * The result comes from a single switch on type with no default branch, so 0, 8, 15 to 80, 83
	 * and above, and negative values all fall through to the null set below. Callers must check
	 * for null before parsing. The same instance is never changed, so repeated calls with the same
	 * number return equal strings.
	 */
	public static String getDateFromServer(int type)
	{
		// Starts as null so that any type not matched by a case returns null rather than an empty
		// string.
		String data = null;
		
		switch(type){
		// Success reply whose data object holds version details: version, versionname, upgrade,
		// and url and introduction, which are empty strings.
		case 1:
			data = "{\"data\":{\"version\":\"1.02\",\"versionname\":\"dfdddddd\",\"upgrade\":\"M\",\"url\":\"\",\"introduction\":\"\"},\"errmsg\":\"\",\"errcode\":0}";
			break;
		// Success reply whose data holds a token together with the uuid and tuid identifiers, each
		// sent as a string rather than a number.
		case 2:
			data = "{\"data\":{\"accesst_token\":\"ACCESS_TOKEN_PLACEHOLDER\",\"uuid\":\"888904\",\"tuid\":\"35237304009388700016\"},\"errmsg\":\"\",\"errcode\":0}";
			break;
		// Success with no data member at all, so a caller reading data must expect it to be
		// absent.
		case 3:
			data = "{\"errmsg\":\"\",\"errcode\":0}";
			break;
		// Profile reply. Every field in data, phone numbers included, is a string.
		case 4:
			data = "{\"data\":{\"uuid\":\"888912\",\"tuid\":\"35237304009388700019\",\"realname\":\"示例用户1\",\"gender\":\"男\",\"certificate_num\":\"110101199001010000\",\"mobilenumber\":\"13800000016\",\"mobilephone\":\"13800000016\",\"veh_no\":\"京A12345\",\"frame_no\":\"123456\",\"vehicle_type\":\"优利欧\",\"body_color\":\"黑\",\"sales_name\":\"xxxx吉利店\",\"sales_address\":\"西直门\"},\"errmsg\":\"\",\"errcode\":0}";
			break;
		// Status reply with three nested groups: window, doorand_trunk and battery. The status
		// fields are integers, and the sample includes -1 for one window and one door, so
		// consumers must accept negative values.
		case 5:
			data = "{\"data\":{\"window\":{\"sunroof_status\":0,\"driver_window_status\":30,\"copilot_window_status\":20,\"rear_right_window_status\":10,\"rear_left_window_status\":-1},\"doorand_trunk\":{\"door_status\":1,\"driver_door_status\":2,\"copilot_door_status\":1,\"real_right_door_status\":0,\"real_left_door_status\":-1,\"trunk_status\":0},\"battery\":{\"battery_voltage\":12}},\"errcode\":0,\"errmsg\":\"\"}";
			break;
		// Failure reply: errcode is 203, not 0, and there is no data member.
		case 6:
			data = "{\"errcode\":203,\"errmsg\":\"接口内部错误。\"}";
			break;
		// Plain text, not JSON, so a caller that parses the result as JSON gets a parse failure
		// here instead of an errcode.
		case 7:
			data = "POST操作发生异常：远程服务器返回错误: (500) 内部服务器错误。";
			break;
		// Cases 9 and 10 share one body through fall-through, so both return the same message
		// page.
		case 9:
		case 10:
			// seri is declared inside the switch block, so it stays in scope for case 13, which
			// assigns it without declaring it again. Removing or moving this declaration would
			// stop case 13 from compiling. Here rowcount is 6, matching the six sendmsg entries,
			// with PascalCase keys and IsRead as 0 or 1.
			String seri = "{\"data\":{\"pagecount\":1,\"rowcount\":6,\"sendmsg\":[{\"AddTime\":\"2014-03-18T09:53:47.167\",\"ClientID\":\"test01\",\"Content\":\"342354235345\",\"DetailContent\":\"534253452345234523452345234\",\"IsRead\":0,\"MobileNumber\":\"13800000014\",\"Platform\":\"android\",\"Receiver\":\"demoUser001\",\"SendNO\":2128492169,\"Source\":\"95190\",\"Title\":\"95190\"},{\"AddTime\":\"2014-03-18T09:43:04.147\",\"ClientID\":\"test01\",\"Content\":\"飞机去哪了\",\"DetailContent\":\"飞机去哪了\",\"IsRead\":0,\"MobileNumber\":\"13800000014\",\"Platform\":\"android\",\"Receiver\":\"demoUser001\",\"SendNO\":2128492168,\"Source\":\"智驾网\",\"Title\":\"智驾网\"},{\"AddTime\":\"2014-03-18T09:39:38.953\",\"ClientID\":\"test01\",\"Content\":\"213213\",\"DetailContent\":\"12312312\",\"IsRead\":0,\"MobileNumber\":\"13800000013\",\"Platform\":\"android\",\"Receiver\":\"demoUser001\",\"SendNO\":2128492167,\"Source\":\"123123\",\"Title\":\"3123123\"},{\"AddTime\":\"2014-02-27T09:16:17.337\",\"ClientID\":\"test01\",\"Content\":\"23123\",\"DetailContent\":\"312312\",\"IsRead\":1,\"MobileNumber\":\"13800000013\",\"Platform\":\"android\",\"Receiver\":\"demoUser001\",\"SendNO\":1209201714,\"Source\":\"3123123\",\"Title\":\"31232\"},{\"AddTime\":\"2014-02-27T09:14:19.947\",\"ClientID\":\"test01\",\"Content\":\"23123\",\"DetailContent\":\"312312\",\"IsRead\":1,\"MobileNumber\":\"13800000013\",\"Platform\":\"android\",\"Receiver\":\"demoUser001\",\"SendNO\":1209201712,\"Source\":\"3123123\",\"Title\":\"31232\"},{\"AddTime\":\"2014-02-26T09:24:03.75\",\"ClientID\":\"test01\",\"Content\":\"24324\",\"DetailContent\":\"23423423\",\"IsRead\":1,\"MobileNumber\":\"13800000013\",\"Platform\":\"android\",\"Receiver\":\"demoUser001\",\"SendNO\":2079260512,\"Source\":\"4234234\",\"Title\":\"4234234\"}]},\"errcode\":0,\"errmsg\":\"\"}";
			data = seri;
			break;
		case 11:
			// Read and unread counts nested inside data.
			data = "{\"data\":{\"readcount\":3,\"unreadcount\":3},\"errcode\":0,\"errmsg\":\"\"}";
			break;
		case 12:
			// The same counts as case 11, but at the top level with no data wrapper, so code that
			// looks under data finds nothing.
			data = "{\"errcode\":0,\"errmsg\":\"\",\"readcount\":3,\"unreadcount\":3}";
			break;
		case 13:
			// Message list with lowercase and snake_case keys, unlike the PascalCase keys of cases
			// 9 and 10. The entries are identical except the last, whose isread is 1. rowcount is
			// 3 while the array holds far more entries, so a consumer cannot use rowcount as the
			// list length.
			seri = "{\"data\":{\"sendmsg\":[{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":0},{\"source\":\"G-Link客户端\",\"title\":\"法制晚报讯(记者 xxxx)\",\"addtime\":\"2014-12-23 08:24:31\",\"detail_content\":\"消息详情消息详情消息详情消息详情\",\"isread\":1}],\"rowcount\":3,\"pagecount\":1},\"errmsg\":\"\",\"errcode\":0}";
			data = seri;
			break;
		case 14:
			// Bare success with errcode 0 and an empty errmsg.
			data = "{\"errcode\":0,\"errmsg\":\"\"}";
			break;
		case 81:
			// Command history: cmd_list has 17 entries while cmd_num is 0, so the count field does
			// not give the list size. send_state is a quoted string such as "1", "2", "5" or "9",
			// not an integer, and the same cmd_type can appear more than once.
			data = "{\"data\":{\"cmd_num\":0,\"cmd_list\":[{\"cmd_type\":\"CLOSE-DOOR\",\"send_state\":\"1\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"RP-LOCAL\",\"send_state\":\"0\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"CLOSE-DOOR\",\"send_state\":\"1\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"RP-VEH-CON\",\"send_state\":\"2\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"RP-VEH-CON\",\"send_state\":\"5\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"DIAGNOSIS-ALL\",\"send_state\":\"9\",\"send_time\":\"2014-04-25\"},{\"cmd_type\":\"OPEN-WINDOW\",\"send_state\":\"2\",\"send_time\":\"2014-04-25\"},{\"cmd_type\":\"CLOSE-WINDOW\",\"send_state\":\"1\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"SEEK-CAR\",\"send_state\":\"1\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"OPEN-AIR-CONDITIONING\",\"send_state\":\"5\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"CLOSE-AIR-CONDITIONING\",\"send_state\":\"1\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"OPEN-DORMER\",\"send_state\":\"2\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"CLOSE-DORMER\",\"send_state\":\"5\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"OPEN-TRUNK\",\"send_state\":\"5\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"CLOSE-TRUNK\",\"send_state\":\"9\",\"send_time\":\"2014-04-25\"},{\"cmd_type\":\"CLOSE-DOOR\",\"send_state\":\"2\",\"send_time\":\"2014-04-23\"},{\"cmd_type\":\"CLOSE-DOOR\",\"send_state\":\"2\",\"send_time\":\"2014-04-25\"}]},\"errmsg\":\"\",\"errcode\":0}";
			break;
		case 82:
			// Same shape as case 81, with two entries that share one cmd_type and send_state.
			data = "{\"data\":{\"cmd_num\":0,\"cmd_list\":[{\"cmd_type\":\"CLOSE-DOOR\",\"send_state\":\"2\",\"send_time\":\"2014-04-25\"},{\"cmd_type\":\"CLOSE-DOOR\",\"send_state\":\"2\",\"send_time\":\"2014-04-25\"}]},\"errmsg\":\"\",\"errcode\":0}";
			break;
		}
		// Returns the string chosen by the switch, or null when type matched no case.
		return data;
	}
	
}
