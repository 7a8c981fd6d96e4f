/*
 * Builds a control command for a key, choosing a code_type from be_rc_type, an optional studyId
 * and an optional rf flag. Each constructor stamps message_id with the current time in
 * milliseconds, so orders made in the same millisecond share an id. The last two constructors ask
 * DBUtils whether a key + "_r" entry exists for the rc_id. If it does, they replace key with
 * DBUtils.getLastKey.
 */
package com.dorlavex.yaokansdk.model;

import android.text.TextUtils;

import com.dorlavex.yaokansdk.utils.DBUtils;

public class Order {
	private String message_id = "";
	private String cmd = "command";
	/********************公用字段*****************/
	private String rc_id; //1.直接控制为设备did，2.匹配码学码为studyId，3.遥控器为rid
	private String key;//控制的按键，匹配控制为按键地址，直接控制为按键的name
	/**************************************/
	private int code_type = 1;//匹配或者学习的--内部
	private  int be_rc_type;//1遥控器，13空调
	/**构造控制器或者设备指令，使用yktree方式去控制，有对应name controlable需要自动获取键值对的发送*/
	public Order(String rc_id, String key, int be_rc_type) {
		this.be_rc_type = be_rc_type;
		message_id = System.currentTimeMillis() + "";
		this.rc_id = rc_id;
		if (be_rc_type == 1) {//遥控器
			this.code_type = 3;
		}
		this.key = key;
		// The range 21 to 24 is inclusive and overrides the earlier pick. For example, be_rc_type
		// 13 keeps code_type 1, 1 gives 3, and 22 gives 4.
		if (be_rc_type >= 21 && be_rc_type <= 24) {
			this.code_type = 4;//硬件
		}
	}
	/***控制匹配码或者学习码
	 * rc_id 遥控器的did //studyid学习码的rid
	 * code_type  1红外白名单发码（服务端学习的码库），3 遥控器或者设备用学习码 */
	public Order(String rc_id, String key, int be_rc_type, String studyId) {
		this.be_rc_type = be_rc_type;
		message_id = System.currentTimeMillis() + "";
		this.rc_id = rc_id;
		this.key = key;
		if (be_rc_type == 1) {
			this.code_type = 3;//遥控器默认用学习码发，没有学习码用匹配码
		}
		if (be_rc_type >= 21 && be_rc_type <= 24) {
			this.code_type = 4;
		}
		// A studyId that is neither empty nor "0" overrides the earlier picks, so be_rc_type 22
		// with studyId "9" ends with code_type 2. Only code_type 4 skips the key lookup below.
		if (!TextUtils.isEmpty(studyId) && !"0".equals(studyId)) {
			this.code_type = 2;
		}
		if (code_type == 3 || code_type == 1 || code_type == 2) {//匹配等或者学习码，未学习则使用学习码
			if (DBUtils.isContainRByRid(rc_id, key + "_r")) {
				this.key = DBUtils.getLastKey(rc_id, key);
			}
		}
	}
	/*控制遥控器或者设备
	 * rc_id = did；匹配/学习控制rc_id=rid
	 * key 不等于空时为按键的name
	 * be_rc_type 非1/13为设备，1为遥控，13为空调
	 * rf 为"1"时按rf设备发送
	 */
	public Order(String rc_id, String key, int be_rc_type, String studyId,String rf) {
		this.be_rc_type = be_rc_type;
		message_id = System.currentTimeMillis() + "";
		this.rc_id = rc_id;
		this.key = key;
		if (be_rc_type == 1) {
			this.code_type = 3;//遥控器默认用学习码发，没有学习码用匹配码
		}
		if (!TextUtils.isEmpty(rf)&&"1".equals(rf)){//判断是否是rf
			this.code_type = 4;//硬件
		}
		if (!TextUtils.isEmpty(studyId) && !"0".equals(studyId)) {//有studyid时按学习码库发送
			this.code_type = 2;
			// rc_id now holds the studyId, but the lookup below passes the rc_id argument, so it
			// checks the original id.
			this.rc_id = studyId;
		}
		if (code_type == 3 || code_type == 1 || code_type == 2) {//匹配等或者学习码，未学习则使用学习码
			if (DBUtils.isContainRByRid(rc_id, key + "_r")) {
				this.key = DBUtils.getLastKey(rc_id, key);
			}
		}
	}
	public int getBe_rc_type() {
		return be_rc_type;
	}
	public void setBe_rc_type(int be_rc_type) {
		this.be_rc_type = be_rc_type;
	}
	public int getCode_type() {
		return code_type;
	}
	public void setCode_type(int code_type) {
		this.code_type = code_type;
	}
	public String getMessage_id() {
		return message_id;
	}
	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getRc_id() {
		return rc_id;
	}
	public void setRc_id(String rc_id) {
		this.rc_id = rc_id;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
