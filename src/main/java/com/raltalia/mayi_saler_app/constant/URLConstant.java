/*
 * Builds every server address from one environment choice made when the class loads. The static
 * block reads Constant.getFlag() and sets MAIN_URL, BASE_URL and WEB_BASE_URL. The final constants
 * below run after it, because static initializers execute in source order, and each one keeps the
 * string it was built with. BASE_URL constants name endpoints on the API host, while WEB_BASE_URL
 * constants are hash routes on the web host. Changing the flag after the class has loaded changes
 * none of them.
 */
package com.raltalia.mayi_saler_app.constant;

import com.raltalia.mayi_saler_app.model.EnvironmentType;

public class URLConstant {

	/**
	 * If the flag matches none of the three environments, these stay empty and every constant
	 * becomes just its path.
	 */
	private static String MAIN_URL = "" ;
	private static String BASE_URL = "";
	public static String  WEB_BASE_URL = "";
	
	
	static{
		if(EnvironmentType.DEVELOP.equal(Constant.getFlag())){
			// mayi.host points the development server at another machine (tests and the start use 127.0.0.1)
			String host = System.getProperty("mayi.host", "192.168.1.36");
			MAIN_URL = host + ":8082";
	 		BASE_URL = "http://" + MAIN_URL;
	 		WEB_BASE_URL = "http://" + host + ":8040";			//others
		}else if(EnvironmentType.TEST.equal(Constant.getFlag())){
			// The test API lives under /api on the same host and port as the web pages, which use
			// the bare host.
			MAIN_URL = "203.0.113.10:18088/api";
			BASE_URL = "http://" + MAIN_URL;
			WEB_BASE_URL  = "http://203.0.113.10:18088";   //test
		}else if(EnvironmentType.ONLINE.equal(Constant.getFlag())){
			// Online uses HTTPS, again with /api only on the API base.
			MAIN_URL = "mobile.example/api";
			BASE_URL = "https://" + MAIN_URL;
			WEB_BASE_URL =   "https://mobile.example";			//online
		}
		
	}
	
	public static final String LOGIN_URL = BASE_URL + "/app/login.htm ";	//登录
	
	public static final String LOGIN_OUT = BASE_URL + "/app/logout.htm";  	//登出
	
	public static final String GET_DAYPLAN_URL = BASE_URL + "/app/visit/get_daily_project.htm";
	//今日计划拜访
	
	public static final String UPLOAD_DAY_WORK_REPORT_URL = BASE_URL + "/app/daily/insert_daily_log.htm";
	//上传工作日志(日报)
	
	public static final String LOCAL_SIGN_IN_URL = BASE_URL + "/app/visit/insert_visit_gps.htm";			
	//定位并上传坐标
	
	public static final String ALL_PHOTOS_ACK_URL =   BASE_URL + "/app/visit/insert_visit_photo.htm";
	//提交拜访照片
	
	public static final String COMMIT_WORK_LOG_URL =  BASE_URL + "/app/visit/insert_visit_log.htm";
	//本次拜访工作日志（签退后写）

	public static final String WORK_REPORT_LIST_URL = WEB_BASE_URL + "/#/myDaily ";			//工作日志列表
	
	/**
	 * Web routes put the route after /#/ on WEB_BASE_URL, so web base w gives w/#/customerManage.
	 */
	public static final String CUSTOM_MANAGER_URL = WEB_BASE_URL + "/#/customerManage";		//跳转我得客户列表
	
	public static final String PERSON_CENTER_URL = WEB_BASE_URL + "/#/personCenter";          //跳转我的地盘
	
	public static final String CHANGE_PASS_WORD_URL = WEB_BASE_URL + "#/resetPassword";        //修改密码
	
	public static final String GROUP_BUY_MANAGER = WEB_BASE_URL +  "/#/group";       //团购列表
	
	
	public static final String GROUP_VISIT_URL = WEB_BASE_URL +  "/#/customerVisit";		//被分配到我的代访的客户列表
	
	/**
	 * Unlike most API paths, this one sits directly under BASE_URL with no /app prefix.
	 */
	public static final String UPLOAD_DEVICE_TOKEN_URL = BASE_URL + "/insert_and_update_device_token.htm";//上传设备token
	
	public static final String MAKE_VISIST_RPULE_URL = WEB_BASE_URL + "/#/temporaryVisit1"; //跳转首次拜访登记
	
	public static final String CHECK_DAY_PALN_URL = BASE_URL + "/app/visit/isexist_visitproject_ing.htm";		//查看是否有当前计划
	
	public static final String visit_info_url = BASE_URL + "/app/visit/get_visit_project_detail.htm";   //查看当前计划
	
	public static final String OVER_VISIT_URL = BASE_URL + "/app/visit/done_visitproject.htm";   //完成拜访计划

	public static final String ORDER_MANAGER_URL = WEB_BASE_URL + "/#/orderList"; // 订单管理
	
	public static final String Synergy_Approved_url = WEB_BASE_URL +  "/#/examine/approvalList ";  //协同审批
	
	public static final String Synergy_Approved_WAIT_ME_url =WEB_BASE_URL  + "/#/examine/myApproval ";  //待我审批
	
	public static final String DAY_PLAY_INFO_SHOW_URL = WEB_BASE_URL + "/#/visitDetail/"; 
	
	public static final String CUSTOMER_PHOTO_SAVE_URL = BASE_URL + "/app/customer/insert_photo_info.htm";   //上传客户图片
	
	public static final String UPLOAD_IMAGE_URL = BASE_URL + "/upload/uploadImg.htm"; 					//上传图片
	
	public static final String NEED_READ_NEWS_URL = BASE_URL + "/app/notice/find_notice_counts.htm "; //需要读取消息
	
	public static final String NEWS_LIST_URL = BASE_URL + "/app/notice/find_notice.htm";  //获取消息列表
	
	public static final String NEWS_STATUS_UPDATE_URL = BASE_URL + "/app/notice/update_notice.htm"; //修改消息状态
	
	public static final String MAKE_ORDER_FOR_CUSTOM_URL = WEB_BASE_URL + "/#/orderDown"; //选择客户，填写订单
	
	public static final String TASK_MANAGER_URL = WEB_BASE_URL + "/#/task/taskManage"; //任务管理
	
	public static final String CUSTOM_TASK_MANAGER_URL = WEB_BASE_URL + "/#/task/diyCheck"; //自定义
	
	public static final String TASK_MANAGER_CHECK_URL = WEB_BASE_URL + "/#/task/taskCheck";
	
	public static final String ADD_TASK_MANAGER_URL = WEB_BASE_URL + "/#/task/addDiyTask";
	
	public static final String ADD_TASK_TYPE_MANAGER_URL = WEB_BASE_URL + "/#/task/taskPool";
	
	//扫码相关
	public static final String SCAN_GOODS_LIST_URL = BASE_URL + "/order/find_receive_orders.htm";
	
	
	/**
	 * The scanning and receiving endpoints sit under /order instead of /app.
	 */
	public static final String INPUT_GOODS_COMMINT_URL = BASE_URL + "/order/receive_confirmation.htm";
	
	public static final String SCAN_CHECK_URL = BASE_URL + "/order/receive_scan.htm";
	
	//商超信息收集 
	
	public static final String CONPETITION_COLLECTION_URL = WEB_BASE_URL + "/#/compertInfoList/";		//竞品收集
	
	public static final String EXCRPTION_PRICE_URL = WEB_BASE_URL + "/#/visitPriceList/"; 					//价格异常
	
	/**
	 * Although it sits among web routes, this one is an API endpoint built on BASE_URL.
	 */
	public static final String SWITCH_OF_CONPETITION_URL = BASE_URL + "/app/visit_func/get_func_code.htm"; 						//值列表
	
	public static final String MARK_RULE_URL = WEB_BASE_URL + "/#/marketOrder/";
	
	public static final String ORDER_OVER_URL = BASE_URL + "/order/complete_order.htm";								// 完成签收
	
	/**
	 * These two paths have no .htm suffix, unlike the other API paths.
	 */
	public static final String INDEX_DATA_URL = BASE_URL + "/getuserinfo";
	
	public static final String INDEX_DATA_URL_2 = BASE_URL + "/getuserinfonew";
	
	
	public static final String BAR_CODE_LOAD_URL = BASE_URL + "/order/no_receive_bar_codes.htm";					// 下载未签收条码
	
	/**
	 * The return endpoints are grouped under /app/return.
	 */
	public static final String GOODS_OF_RETURN_URL = BASE_URL + "/app/return/bar_code_return_info_list.htm"; //获取补货单
	
	public static final String GOODS_BAR_CHECK_OF_RETURN_URL = BASE_URL + "/app/return/scan_bar_code.htm"; //扫条码查询条码信息
	
	public static final String GOODS_INFO_OF_RETURN_URL = BASE_URL + "/app/return/bar_code_return_item_list.htm"; //获取扫码记录
	
	public static final String SEARCH_CUSTOMER_OF_RETURN_URL = BASE_URL + "/app/customer/get_customer.htm"; //搜索客户
	
	public static final String COMMIT_ORDER_OF_RETURN_URL = BASE_URL + "/app/return/save_bar_code_return.htm"; //保存补货订单
	
	public static final String CUSTOMER_OF_TOP_LIST = WEB_BASE_URL + "/#/topList"; //排行榜
	
	public static final String GAIN_LIMITE_NUM_URL = BASE_URL + "/app/sys_config/get_sys_config_by_type.htm"; //获取限制值
	
	/**
	 * Unlike the others, this lookup sits under /code on the API host.
	 */
	public static final String FIND_TASK_CHECK_TYPE_DETAIL_URL = BASE_URL + "/code/find_task_check_type_detail.htm"; //任务检查类型详情
	
}
