/*
 * Stores small app settings as strings, one SharedPreferences file per value. Each setter writes
 * its key and commits, and each getter reads the key back with a default, usually the empty
 * string. File and key share a name except for the normal signature picture, whose file is
 * NormalSignPic and whose key is SignPic. Nothing is cached, so every call opens the preferences
 * by name and reads what is stored now.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallelia.util.Md5Digest;

public class PrefsStore {


	public static void setAlias(Context context, String alias) {

		// Mode 0 equals Context.MODE_PRIVATE, the mode the other methods name explicitly.
		SharedPreferences prefs = context.getSharedPreferences("Alias", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Alias", alias);
		// commit writes to disk synchronously on the calling thread and returns a success flag,
		// which is ignored here; every setter in this class does the same.
		editor.commit();
	}

	public static String getAlias(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Alias", 0);
		//默认值：用户id+设备唯一码，并MD5加密
		String alias = prefs.getString("Alias", Md5Digest.md5Hex(getUserId(context)+ ToolUtil.getDeviceUniqueId(context)));
		return alias;
	}

	public static void setCheckBox(Context context, String checkBox) {

		SharedPreferences prefs = context.getSharedPreferences("CheckBox", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("CheckBox", checkBox);
		editor.commit();
	}

	public static String getCheckBox(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("CheckBox", 0);
		// An empty result means nothing has been stored; callers can't tell it apart from an
		// explicitly stored empty value.
		String checkBox  = prefs.getString("CheckBox", "");
		return checkBox;
	}

	public static void setLogin(Context context,String login) {
		// MODE_PRIVATE keeps the file readable only by this app's uid.
		SharedPreferences prefs = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Passing null to putString removes the key, so a later getLogin returns the empty
		// default.
		editor.putString("login", login);
		editor.commit();
	}

	public static String getLogin(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		String login = prefs.getString("login","");
		return login;
	}

	public static void setDisLogin(Context context,String disLogin) {
		SharedPreferences prefs = context.getSharedPreferences("Dislogin",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Dislogin", disLogin);
		editor.commit();
	}

	public static String getDisLogin(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("Dislogin",
				Context.MODE_PRIVATE);
		// Dislogin is a separate file from login; writing one leaves the other unchanged.
		String disLogin = prefs.getString("Dislogin","");
		return disLogin;
	}

	public static void setDLogin(Context context, String url) {
		SharedPreferences prefs = context.getSharedPreferences("Dlogin",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Dlogin", url);
		editor.commit();
	}

	public static String getDLogin(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("Dlogin",
				Context.MODE_PRIVATE);
		// Returns the empty string before setDLogin has run, or after it stored null.
		String Dlogin = prefs.getString("Dlogin","");
		return Dlogin;
	}

	public static void setPicUrl(Context context, String picUrl) {

		SharedPreferences prefs = context.getSharedPreferences("picurl", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("picurl", picUrl);
		editor.commit();
	}

	public static String getPicUrl(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("picurl", Context.MODE_PRIVATE);
		// picurl and x_picurl are independent files; setPicUrl never touches the value getXPicUrl
		// reads.
		String picUrl = prefs.getString("picurl", "");
		return picUrl;
	}

	public static void setXPicUrl(Context context,String picUrl) {

		SharedPreferences prefs = context.getSharedPreferences("x_picurl",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The commit replaces the previous string in x_picurl; earlier values are not kept.
		editor.putString("x_picurl", picUrl);
		editor.commit();
	}

	public static String getXPicUrl(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("x_picurl",
				Context.MODE_PRIVATE);
		String picUrl = prefs.getString("x_picurl", "");
		return picUrl;
	}

	/*  查询本地sitemessage
	 */
	public static String getSiteMessage(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("sitemessage", Context.MODE_PRIVATE);
		// Returns the empty string until markSiteMessageShown has run, then "yes"; nothing in this
		// class resets it.
		String sitemessage = prefs.getString("sitemessage", "");
		return sitemessage;
	}
	/*  设置sitemessage
	 */
	public static void markSiteMessageShown(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("sitemessage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The value is fixed, so callers that test it compare against "yes".
		editor.putString("sitemessage", "yes");
		editor.commit();
	}

	public static void setUrl(Context context, String url) {
		SharedPreferences prefs = context.getSharedPreferences("url", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("url", url);
		editor.commit();
	}

	public static String getUrl(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("url", Context.MODE_PRIVATE);
		// Unlike the other getters, this one falls back to a fixed base address rather than the
		// empty string, so a caller gets a usable prefix until setUrl stores a different value.
		String url = prefs.getString("url","http://agent.example/app-agent/html/");
		return url;
	}

	public static void setCreateId(Context context, String s) {
		SharedPreferences prefs = context.getSharedPreferences("createid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("createid", s);
		editor.commit();
	}

	public static String getCreateId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("createid", Context.MODE_PRIVATE);
		// createid holds whatever string the caller passes; no format is checked.
		String createId = prefs.getString("createid","");
		return createId;
	}

	/* agent_id
	 */
	public static void setAgentId(Context context, String id) {
		SharedPreferences prefs = context.getSharedPreferences("agentId", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The agent's id, code and name live in three separate files, so writing one does not
		// clear the others, and each must be written on its own when the agent changes.
		editor.putString("agentId", id);
		editor.commit();
	}

	public static String getAgentId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("agentId", Context.MODE_PRIVATE);
		String agentId = prefs.getString("agentId","");
		return agentId;
	}
	/* agent_code
	 */
	public static void setAgentCode(Context context, String code) {
		SharedPreferences prefs = context.getSharedPreferences("agentcode",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("agentcode", code);
		editor.commit();
	}

	public static String getAgentCode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("agentcode",
				Context.MODE_PRIVATE);
		String agentCode = prefs.getString("agentcode","");
		// agentcode and agentname use lowercase file names while agentId mixes case; the exact
		// strings matter because preference files are looked up by name.
		return agentCode;
	}
	/* agent_name
	 */
	public static void setAgentName(Context context, String agentName) {
		SharedPreferences prefs = context.getSharedPreferences("agentname",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("agentname", agentName);
		editor.commit();
	}

	public static String getAgentName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("agentname", Context.MODE_PRIVATE);
		String agentName = prefs.getString("agentname","");
		return agentName;
	}

	//boss
	public static void setBoss(Context context, String b) {
		SharedPreferences prefs = context.getSharedPreferences("boss",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Each read returns the last committed string or the empty default.
		editor.putString("boss", b);
		editor.commit();
	}

	public static String getBoss(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("boss",
				Context.MODE_PRIVATE);
		String name = prefs.getString("boss","");
		return name;
	}

	//litterer
	public static void setLitterer(Context context, String litterer) {
		SharedPreferences prefs = context.getSharedPreferences("litterer",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("litterer", litterer);
		editor.commit();
	}

	public static String getLitterer(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("litterer",
				Context.MODE_PRIVATE);
		String litterer = prefs.getString("litterer","");
		return litterer;
	}
	/* 用户登陆的id
	 */
	public static void setUserId(Context context, String s) {
		SharedPreferences prefs = context.getSharedPreferences("userid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("userid", s);
		editor.commit();
	}

	public static String getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("userid", Context.MODE_PRIVATE);
		// getAlias reads this value for its default, so changing the user id also changes the
		// unsaved default alias.
		String userId = prefs.getString("userid","");
		return userId;
	}

	/*
	用户密码: the login digest, StringCodec.encryptAndEncode(account + password), never the password
	 */
	public static void setUserPass(Context context, String pass) {
		SharedPreferences prefs = context.getSharedPreferences("userpass", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("userpass", pass);
		editor.commit();
	}
	public static String getUserPass(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("userpass", Context.MODE_PRIVATE);
		// Returns the stored digest, or the empty string before any login has been saved.
		String  password = prefs.getString("userpass","");
		return password;
	}
	/*
	   waiter_phone
	 */
	public static void setWaiterPhone(Context context, String waiterPhone) {
		SharedPreferences prefs = context.getSharedPreferences("waiterPhone",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// waiterPhone, waiterName and waitercode are separate files, with a lowercase c in
		// waitercode; a name typed differently would read an empty default rather than fail.
		editor.putString("waiterPhone", waiterPhone);
		editor.commit();
	}

	public static String getWaiterPhone(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("waiterPhone",
				Context.MODE_PRIVATE);
		String waiter = prefs.getString("waiterPhone","");
		return waiter;
	}
	/*
		waiter_name
	 */
	public static void setWaiterName(Context context, String waiter) {
		SharedPreferences prefs = context.getSharedPreferences("waiterName",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("waiterName", waiter);
		editor.commit();
	}

	public static String getWaiterName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("waiterName",
				Context.MODE_PRIVATE);
		String waiter = prefs.getString("waiterName","");
		return waiter;
	}

	/*
	waiter_code
	 */
	public static void setWaiterCode(Context context, String waiter) {
		SharedPreferences prefs = context.getSharedPreferences("waitercode",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("waitercode", waiter);
		editor.commit();
	}

	public static String getWaiterCode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("waitercode",
				Context.MODE_PRIVATE);
		String waiter = prefs.getString("waitercode","");
		return waiter;
	}
	/*
	code
	 */
	public static void setCode(Context context, String code) {
		SharedPreferences prefs = context.getSharedPreferences("code", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The code file and the Dcode file are distinct, so setCode and setDCode never overwrite
		// each other.
		editor.putString("code", code);
		editor.commit();
	}

	public static String getCode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("code", Context.MODE_PRIVATE);
		String code = prefs.getString("code","");
		return code;
	}

	public static void setDCode(Context context, String code) {
		SharedPreferences prefs = context.getSharedPreferences("Dcode", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Dcode", code);
		editor.commit();
	}

	public static String getDCode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Dcode", Context.MODE_PRIVATE);
		// An unset value comes back as the empty string, not null, so callers can use it without a
		// null check.
		String code = prefs.getString("Dcode","");
		return code;
	}

	public static void setDName(Context context, String name) {
		SharedPreferences prefs = context.getSharedPreferences("DName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("DName", name);
		editor.commit();
	}

	public static String getDName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("DName", Context.MODE_PRIVATE);
		String name = prefs.getString("DName","");
		return name;
	}

	public static void setDPhone(Context context, String name) {
		SharedPreferences prefs = context.getSharedPreferences("DPhone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("DPhone", name);
		editor.commit();
	}

	public static String getDPhone(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("DPhone", Context.MODE_PRIVATE);
		String phone = prefs.getString("DPhone","");
		// As with the other getters, the result is the empty string when DPhone was never written.
		return phone;
	}

	public static void setUdOrderEntity(Context context, String udOrderEntity) {
		SharedPreferences prefs = context.getSharedPreferences("UDOrderEntity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The string is stored as given; this class does not parse or check it.
		editor.putString("UDOrderEntity", udOrderEntity);
		editor.commit();
	}
	public static String getUdOrderEntity(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("UDOrderEntity", Context.MODE_PRIVATE);
		String  UdOrderEntity= prefs.getString("UDOrderEntity","");
		return UdOrderEntity;
	}

	public static void setSignPic(Context context, String s) {
		SharedPreferences prefs = context.getSharedPreferences("SignPic", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SignPic", s);
		editor.commit();
	}

	public static String getSignPic(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("SignPic", Context.MODE_PRIVATE);
		String  signPic= prefs.getString("SignPic","");
		return signPic;
	}

	public static void setNormalSignPic(Context context, String s) {
		// The key matches the one setSignPic uses, but the files differ, so the two pictures stay
		// independent.
		SharedPreferences prefs = context.getSharedPreferences("NormalSignPic", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SignPic", s);
		editor.commit();
	}

	public static String getNormalSignPic(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("NormalSignPic", Context.MODE_PRIVATE);
		String  normalSignPic= prefs.getString("SignPic","");
		return normalSignPic;
	}

	public static void setAgentToken(Context context, String token) {
		SharedPreferences prefs = context.getSharedPreferences("AgentToken", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The token is only written here; this class has no getter for AgentToken or UserFlag.
		editor.putString("AgentToken", token);
		editor.commit();
	}

	public static void setUserFlag(Context context, String flag) {
		SharedPreferences prefs = context.getSharedPreferences("UserFlag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The flag is stored as a string, not a boolean, so any reader has to compare text.
		editor.putString("UserFlag", flag);
		editor.commit();
	}

}
