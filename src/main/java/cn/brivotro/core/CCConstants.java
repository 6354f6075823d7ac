/*
 * Static configuration: the server base URL, relative endpoint paths, preference key names and a
 * few process-wide settings. Endpoint paths are final. The URL, keys, version strings, role flag
 * and push credentials are plain static fields that any code may reassign at runtime. BASE_URL is
 * computed once, when the class is loaded, from the cc.base.url system property or else from
 * BASE_DOMAIN plus "api/".
 */
package cn.brivotro.core;

/**
 * Because BASE_URL is evaluated at class load, assigning a new BASE_DOMAIN afterwards leaves
 * BASE_URL unchanged, so BASE_URL itself must be set to redirect requests.
 */
public class CCConstants {

    //服务器域名
    public static String BASE_DOMAIN = "https://server.example/carkeeper/";
    //请求基本路径; the "cc.base.url" system property points the app at another server
    public static String BASE_URL = System.getProperty("cc.base.url", BASE_DOMAIN + "api/");
    //升级接口
    public static final String GET_VERSION = "version";
    //用户登录
    public static final String LOGIN = "user/login";
    //获取短信验证码
    public static final String GETMSGCODE = "user/code";
    //忘记密码
    public static final String PSW_FORGET = "user/pwd";
    //绑定/取消绑定车辆
    public static final String UPHOLDVINCODE = "user/vin";
    //修改用户头像
    public static final String GHANGEUSERIMG = "user/img";
    //修改用户密码
    public static final String UPDATEPASSWORD = "user/updatePassword";
    //新的工单接口
    //工单字典
    public static final String GETWORKORDERDICTIONARY = "group/workorder/dictionary";
    /**
     * Endpoint paths have no leading slash and the default BASE_URL ends with one, so joining them
     * gives a single separator, e.g. BASE_DOMAIN + "api/" + "group/workorder".
     */
    public static final String ADDWORKORDER = "group/workorder";
    /**
     * Updates use their own sub-path rather than the create path above.
     */
    public static final String UPDATEWORKORDER = "group/workorder/update";
    //根据群组id，userName查询工单列表
    public static final String GETWORKORDERLIST = "group/workorder/list";
    //创建群组
    public static final String CREATEGROUPINFO = "group/createGroupInfo";
    //通过token获取个人信息
    public static final String GETUSERINFOBYTOKEN = "user/info";
    //获取群成员
    public static final String GETGROUPMEMBER = "group/member";
    //获取值班人(当前用户)的信息
    public static final String GETDUTYLIST = "user/duty/list";
    //获取群组列表
    public static final String URI_GET_GROUP_LIST = "group/list";
    //聊天中发送消息
    public static final String URI_SMS_ADD = "sms";
    //聊天中成员未读消息已读
    public static final String URI_SMS_MARK_READ = "sms/group/unread";

    //登录账号
    public static String KEY_ACCOUNT = "KEY_ACCOUNT";
    //登陆密码
    public static String KEY_PASSWORD = "KEY_PASSWORD";
    //账号im_id
    public static String KEY_IMID = "KEY_IMID";
    public static String KEY_DEFAULT_HUANXIN_PASSWORD = "carkeeper";

    /**
     * Shared mutable flag, false until some code assigns it.
     */
    public static boolean isOwner = false;

    public static final String PREFERENCE_KEY_HEADER = "header";

    public static final String QUERYINFILIST = "queryInfoList";
    public static final String QUERYORDERINFILIST = "queryOrderInfoList";

    /**
     * Both version strings start as "1.0" and can be reassigned.
     */
    public static String OwnerVersion = "1.0";
    public static String KeeperVersion = "1.0";

    public static String mainClassPath = "";


    //各推送平台的推送id和key
    public static String XIAOMI_PUSH_APPID = "";
    public static String XIAOMI_PUSH_APPKEY = "";

    public static String MEIZU_PUSH_APPID = "";
    public static String MEIZU_PUSH_APPKEY = "";

    public static String OPPO_PUSH_APPID = "";
    public static String OPPO_PUSH_APPSECRET = "";
}
