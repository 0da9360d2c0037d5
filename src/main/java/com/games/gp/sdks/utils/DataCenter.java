/*
 * Holds SDK settings and state in static fields. Read-only settings come from the asset cha.chg,
 * which loadCha passes through FileUtil.readEncrypt and parses once into cache;
 * GetStringFromConfig and the flag and key getters read from that cache. Payment plans come from
 * the chargeConfig.txt asset into chargeCache. Persistent values such as launch count, first-entry
 * time and deep-link ids go through the "ad_info_file" SharedPreferences, opened from the current
 * activity unless InitSp supplied a context first. The video and ad flags live only in memory.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * cha.chg读取到的数据缓存
 *
 */
public class DataCenter {
	private static boolean isVideoPlaying=false;
	private static boolean isAdPlaying=false;
	private static SharedPreferences adSpf = null;
	/**
	 * Filled by loadCha; while it is empty, every config read tries the asset again.
	 */
	private static HashMap<String, String> cache = new HashMap<String, String>();
	private static HashMap<String, String> chargeCache = new HashMap<String, String>();
	
	
	/**
	 * 获取存在SP中的Int值
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static int GetIntFromSp(String key, int defValue){
		// Any exception, such as a ClassCastException when the key holds a non-int value, yields
		// defValue.
		try{
			adSpf = getAdSpf();
			if(adSpf == null) return defValue;
			return adSpf.getInt(key, defValue);
		}catch(Exception e){
			return defValue;
		}
	}

	/**
	 * 获取存储在cha.chg中的字符串
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static String GetStringFromConfig(Context context, String key,
			String defValue) {
		String value = defValue;
		try {
			// After a load that put entries into cache, loadCha returns at once, so repeat reads
			// cost only a map lookup.
			loadCha(context);
			if (cache.containsKey(key)) {
				value = cache.get(key);
			}
			Logger.d(key + " " + ">>>> " + value);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		return value;
	}
	
	/**
	 * 
	 * @param key 获取存储在cha.chg中的key值
	 * @param defValue
	 * @return
	 */
	public static String GetStringFromConfig(String key, String defValue) {
		// Uses the activity GlobalHelper currently holds as the context for loading the asset.
		return GetStringFromConfig(GlobalHelper.getmCurrentActivity(), key, defValue);
	}
	
	/**
	 * 获取在SP中存储的字符串
	 * @param key 获取在SP中存储的key的值
	 * @param defValue 默认值
	 * @return 返回SP中存储的值
	 */
	public static String GetStringFromSp(String key, String defValue){
		adSpf = getAdSpf();
		if(adSpf == null) return defValue;
		return adSpf.getString(key, defValue);
	}

	/**
	 * 初始化SP
	 * @param context
	 */
	public static void InitSp(Context context) {
		// Only the first context is used; later calls keep the preferences already opened.
		if(adSpf == null) {
			adSpf = context.getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * 把Int值存在SP中
	 * @param key	key值
	 * @param value	对应的value
	 */
	public static void SetIntToSp(String key, int value){
		try{
			adSpf = getAdSpf();
			if(adSpf == null) return;
			SharedPreferences.Editor edit = adSpf.edit();
			edit.putInt(key, value);
			// apply() writes in the background and exists from Gingerbread on; older systems use
			// the blocking commit().
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				edit.apply();
			} else {
				edit.commit();
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 把String存在SP中
	 * @param key key值
	 * @param value	对应的value
	 */
	public static void SetStringToSp(String key, String value){
		try{
			adSpf = getAdSpf();
		if(adSpf == null) return;
		SharedPreferences.Editor edit = adSpf.edit();
		edit.putString(key, value);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			edit.apply();
		} else {
			edit.commit();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取是否开启先出订单再充值
	 * @return
	 */
	public static boolean forceOrder(){
		// Only the exact string "1" turns these flags on; a missing key reads as "0" and gives
		// false.
		return "1".equals(GetStringFromConfig("forceOrder", "0"));
	}
	
	/**
	 * 获取是否开启序列号对比
	 * @return
	 */
	public static boolean forceParamConfig(){
		return "1".equals(GetStringFromConfig("forceParamConfig", "0"));
	}
	
	/**
	 * 获取是否强制检查支付数据
	 * @return
	 */
	public static boolean forcePayCheck(){
		return "1".equals(GetStringFromConfig("forcePayCheck", "0"));
	}
	
	/**
	 * 获取上下文SP
	 * @return
	 */
	private static SharedPreferences getAdSpf(){
		if(adSpf == null){
			adSpf = GlobalHelper.getmCurrentActivity().getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
		}
		
		return adSpf;
	}
	
	/**
	 * 获取Kochava广告统计的App Guid
	 * @return
	 */
	public static String getAppGuid(){
		return GetStringFromConfig("kochava_appguid", "");
	}
	
	/**
	 * 获取缓存的支付套餐数据(chargeConfig.txt)
	 * @param context
	 * @return
	 */
	public static HashMap<String, String> getChargeCache(Context context){
		// A missing or empty asset leaves the map empty, so loading repeats on the next call. The
		// shared map itself is returned, so a caller's changes are seen by later callers.
		if(chargeCache.isEmpty()){
			HashMap<String, String> temp = loadAssetsConfig(context, "chargeConfig.txt");
			chargeCache.putAll(temp);
		}
		
		return chargeCache;
	}

	/**
	 * 获取deepLink的点击游戏id
	 * @return
	 */
	public static String getDeepLinkGameId() {
		return GetStringFromSp("deep_link_game_id", "");
	}

	/**
	 * 获取deepLink中的支付id
	 * @return
	 */
	public static String getDeepLinkPlanId() {
		return GetStringFromSp("deep_link_plan_id", "");
	}

	/**
	 * 获取deeplink的uri
	 * @return
	 */
	public static Uri getDeepLinkUri() {
		try {
			String uriString = GetStringFromSp("deep_link_uri", "");
			if(TextUtils.isEmpty(uriString)) {
				return null;
			}
			
			return Uri.parse(uriString);
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * 获取首次进入游戏的时间
	 * @return
	 */
	public static Date getFirstEnterTime(){
		SimpleDateFormat SIMPLE_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date fisrtEnter = null;
		try {
			// With nothing stored, the default is the current time in the same format, so it reads
			// as now and getInstallDays gives 0.
			fisrtEnter = SIMPLE_DATE.parse(GetStringFromSp("__sdk_first_enter_game_time__", SIMPLE_DATE.format(new Date())));
		} catch (ParseException e) {
			e.printStackTrace();
			fisrtEnter = new Date();
		}
		
		return fisrtEnter;
	}
	
	/**
	 * 获取谷歌公钥(固定返回空字符串)
	 * @return
	 */
	public static String getGPPublicKey(){
		return "";
	}
	/**
	 * 获取谷歌公钥
	 * @return
	 */
	public static String getGPPublickKey(){
		return GetStringFromConfig("googlePayId", "");
	}
	
	/** 游戏启动次数 **/
	private static int mGameTimes = 0;
	/**
	 * 获取游戏启动过的次数
	 * @return
	 */
	public static int getGameTimes(){
		return mGameTimes;
	}

	/**
	 * 获取安装天数
	 * @return
	 */
	public static int getInstallDays(){
		Date fisrtEnter = getFirstEnterTime();
		Date now = new Date();
		// Truncates to whole days: a first entry 36 hours ago gives 129,600,000 / 86,400,000 = 1.
		return (int) ((now.getTime() - fisrtEnter.getTime())/(1000l * 60 * 60 * 24));
	}
	
	/**
	 * 获取是否有广告在播放
	 * @return
	 */
	public static boolean getIsADPlaying(){
		return isAdPlaying;
	}
	
	/**
	 * 获取是否有视频在播放
	 * @return
	 */
	public static boolean getIsVideoPlaying(){
		return isVideoPlaying;
	}
	
	/**
	 * 获取Tenjin key值
	 * @return
	 */
	public static String getTenJinKey(){
		return GetStringFromConfig("tenjinKey", "");
	}
	
	/**
	 * 判断是否已经发送过游戏id相关信息
	 * @return
	 */
	public static boolean isAlreadySendDeepLink() {
		return GetIntFromSp("_deep_link_gameid_send__", 0) == 1; 
	}

	/**
	 * 检测该安卓包是否使用fcm
	 * @return
	 */
	public static boolean isFcm(Context ctx){
		// Only a non-empty project_id gives true; any Exception or Error while reading it gives
		// false.
		try {
			String projectId=Utils.getString(ctx,"project_id", "");
			return !"".equals(projectId);
		}catch (Exception e){
			Logger.e("isFcm>> Excep");
			return false;
		}catch (Error e){
			Logger.e("isFcm>> Error");
			return false;
		}
	}

	/**
	 * 判断是否是首次进入游戏
	 * @return
	 */
	public static boolean isFirstGame() {
		// Reads the count set by loadAndAddGameTimes; before that runs, mGameTimes is 0 and this
		// returns true.
		return mGameTimes == 0;
	}
	
	/**
	 * 读取并且增加游戏启动次数
	 */
	public static void loadAndAddGameTimes(){
		String gt = "__sdk_game_times__key__";
		// mGameTimes keeps the count from before this launch while storage gets count + 1: the
		// first launch reads 0 and stores 1. Each call adds one, so it should run once per launch.
		mGameTimes = DataCenter.GetIntFromSp(gt, 0) ;
		SetIntToSp(gt, mGameTimes+1);
	}

	/**
	 * 根据文件名，加载assets下的properties文件,并解析成hashMap 读取assets 目录下 xx.properties
	 * @return
	 */
	private static HashMap<String, String> loadAssetsConfig(Context context, String fileName) {
		InputStream inputStream = null;
		HashMap<String, String> result = new HashMap<String, String>();
		try {
			if(null == inputStream) {
				inputStream = context.getAssets().open(fileName);
			}

			// The inner catch keeps a parse failure from skipping close(); a failure to open the
			// asset is caught outside and gives an empty map.
			try {
				Properties properties = new Properties();
				properties.load(inputStream);

				Enumeration enumeration = properties.keys();
				while (enumeration.hasMoreElements()) {
					String key = enumeration.nextElement().toString();
					String value = properties.getProperty(key);
					result.put(key, value);
				}
			} catch (Exception e) {
				Logger.i("loadAssetsConfig Error: " + e.getMessage());
			}
			inputStream.close();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 载入cha.chg
	 * @param context
	 */
	public static void loadCha(Context context) {

		if(cache.size() > 0) {
			return;
		}
		
		try {
			Properties pro = new Properties();
			
		
			InputStream inputStream = context.getAssets().open("cha.chg");

			String params = FileUtil.read(inputStream);
			// The first five characters are dropped before FileUtil.readEncrypt, and its result is
			// parsed as properties text.
			params = params.substring(5);
			params = FileUtil.readEncrypt(params, ~0x10000);

			inputStream = new ByteArrayInputStream(params.getBytes("UTF-8"));

			pro.load(inputStream);

			inputStream.close();

			Enumeration<?> propName = pro.propertyNames();

			// An empty result leaves cache empty, so the next config read loads the asset again.
			if (propName == null || ! propName.hasMoreElements())
				return;
			
			while (propName.hasMoreElements()) {
				try{
					String key = propName.nextElement().toString();
					String value = pro.getProperty(key, "");
					// Trims keys and values; an entry that fails is skipped and the rest are still
					// read.
					cache.put(key.trim(), value.trim());
				}catch(Exception e){
					//跳过本次循环
					Logger.printStackTrace(e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录已经发送过游戏id相关信息
	 */
	public static void setAlreadySendDeepLink() {
		SetIntToSp("_deep_link_gameid_send__", 1);
	}

	/**
	 * 设置deepLink的游戏id
	 */
	public static void setDeepLinkGameId(Uri uri) {
		try {
			// The first stored game id is kept; later links are ignored.
			if(!TextUtils.isEmpty(getDeepLinkGameId())) {
				return;
			}

			// 取路径的最后两段作为 gameId 和 planId
			List<String> ids = uri.getPathSegments();
			if(ids == null) {
				return;
			}

			// Needs more than two path segments and takes the last two: for /x/123/abc, gameId is
			// "123" and planId "abc"; a two-segment path stores nothing.
			if(ids.size() > 2) {
				String gameId = ids.get(ids.size() - 2);
				String planId = ids.get(ids.size() - 1);
				// 判断是否是game的id
				Integer.parseInt(gameId);
				SetStringToSp("deep_link_game_id", gameId);
				SetStringToSp("deep_link_plan_id", planId);
				SetStringToSp("deep_link_uri", uri.toString());
			}
		} catch(Exception e) {

		}

	}
	
	/**
	 * 首次进入游戏
	 */
	public static void setFirstEnter(){
		String time = GetStringFromSp("__sdk_first_enter_game_time__", "");
		// The first-entry time is written once and never overwritten; an empty stored string
		// counts as unset.
		if(!"".equalsIgnoreCase(time)) return;
		
		SimpleDateFormat SIMPLE_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SetStringToSp("__sdk_first_enter_game_time__", SIMPLE_DATE.format(new Date()));
	}
	
	/**
	 * 设置是否有广告正在播放
	 * @param isAdPlaying
	 */
	public static void setIsADPlaying(boolean isAdPlaying){
		DataCenter.isAdPlaying = isAdPlaying;
	}
	
	/**
	 * 设置是否有视频正在播放
	 * @param isVideoPlaying
	 */
	public static void setIsVideoPlaying(boolean isVideoPlaying){
		DataCenter.isVideoPlaying = isVideoPlaying;
	}
}
