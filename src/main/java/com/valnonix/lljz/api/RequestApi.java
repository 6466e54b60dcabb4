/*
 * Collects every request URL the app uses as string constants: a few public test endpoints, the
 * app backend's user, topic, activity, steward, merchant, ad and version paths, and two WeChat
 * OAuth endpoints, one exchanging a code for an access token and one fetching the user's profile.
 * Templates carry %s slots that are filled positionally, the way String.format does, so arguments
 * must come in the order the query string lists them. Arguments are inserted as given, so any
 * percent-encoding has to happen first. Constants without slots are used unchanged. GET_BINDCOMM
 * fixes city_id at 1, leaving six slots: uid, area_id, com_name, com_id, build_num and room_num.
 * GET_WX_TOKEN is split over two literals only for length; the concatenation is still one
 * compile-time constant and ends with a fixed grant_type.
 */
package com.valnonix.lljz.api;

/**
 * 网络接口
 */
public class RequestApi {
    //get
    public static final String BAIDU = "http://www.baidu.com/";
    /**
     * A fixed GET target with no slots. The echo service builds its JSON reply from the key/value
     * pairs in the path, so this URL returns key mapped to value and one mapped to two.
     */
    public static final String JSON_TEST = "http://echo.jsontest.com/key/value/one/two";
    /**
     * Also has no slots: the JSON object to validate sits literally in the query string rather
     * than in a %s slot. Testing other JSON means editing this literal, and passing it through
     * String.format would leave it unchanged.
     */
    public static final String GSON_TEST = "http://validate.jsontest.com/?json={'key':'value'}";

    //Post
    public static final String POST_TEST = "http://test.sample.example/params.php";

    //app地址
    //获取验证码
    public static final String GET_CAPTA = "https://app.homeservice.example/api/v1/user/capta?mobile=%s";
    //注册账户
    public static final String GET_REGISTER = "https://app.homeservice.example/api/v1/user/register?mobile=%s&capta=%s";
    //第三方登录接口
    public static final String GET_OWNID = "https://app.homeservice.example/api/v1/user/login3?ownid=%s&header=%s&nickname=%s&gender=%s&register_type=%s";

    //手机密码登录
    public static final String POST_LOGIN = "https://app.homeservice.example/api/v1/user/login";
    //获取城市下面的城乡
    public static final String GET_VILLAGE = "https://app.homeservice.example/api/v1/user/community?area_id=%S";
    //获取微信accesstoken
    public static final String GET_WX_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s" +
            "&grant_type=authorization_code";
    //获取微信用户信息
    public static final String GET_WX_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";
    //重置密码
    public static final String POST_RESETPWD = "https://app.homeservice.example/api/v1/user/resetpwd";
    //点评类型列表
    public static final String POST_TOPIC = "https://app.homeservice.example/api/v1/topic/type";
    //创建点评话题
    public static final String POST_TOPIC_CREATE = "https://app.homeservice.example/api/v1/topic/create";
    //获取话题列表
    public static final String GET_TOPIC_LIST = "https://app.homeservice.example/api/v1/topic/list?cid=%s&p=%s";
    //点评内容
    public static final String GET_MESSAGE_TOPIC = "https://app.homeservice.example/api/v1/topic/info?tid=%s";
    //活动列表
    public static final String GET_ACTIVITY = "https://app.homeservice.example/api/v1/activity/list?p=%s";
    //添加话题回复
    public static final String POST_REPLY = "https://app.homeservice.example/api/v1/topic/reply";
    //提交活动
    public static final String POST_ACTIVITY_CREATE = "https://app.homeservice.example/api/v1/activity/create";
    //活动详情内容
    public static final String GET_ACTIVITY_INFO = " https://app.homeservice.example/api/v1/activity/info?aid=%s";
    //提交活动报名
    public static final String POST_ACTIVITY_APPLY = "https://app.homeservice.example/api/v1/activity/apply";
    //搜索小区
    public static final String POST_SEARCH = "https://app.homeservice.example/api/v1/user/community";
    //获取小区列表
    public static final String GET_SEARCH = "https://app.homeservice.example/api/v1/user/community?key=%s";
    //城乡管家获取栏目
    public static final String GET_FACILITATION = "https://app.homeservice.example/api/v1/steward/type";
    //获取城乡管家栏目
    public static final String GET_COMPANY = "https://app.homeservice.example/api/v1/steward/company?sid=%s&p=%s&cid=%s";
    //提交用户帮助
    public static final String GET_HELP = "https://app.homeservice.example/api/v1/steward/help?cid=%s";
    //获取通知列表
    public static final String GET_NEWLIST = "https://app.homeservice.example/api/v1/steward/newslist?cid=%s&p=%s";
    //获取点评回复列表
    public static final String GET_COMMENT_LIST = "https://app.homeservice.example/api/v1/topic/comment?tid=%s&p=%s";
    //获取用户消息
    public static final String GET_MY_MESSAGE = "https://app.homeservice.example/api/v1/user/msg?uid=%s";
    //获取其他服务
    public static final String GET_OTHERSERVER = "https://app.homeservice.example/api/v1/steward/otherserver";
    //获取商家类型
    public static final String GET_BUSINESS_TYPE = "https://app.homeservice.example/api/v1/merchant/type";
    //获取列表商家
    public static final String GET_BUSINESS_COMPANY = "https://app.homeservice.example/api/v1/merchant/company?tid=%s&p=%s";
    //提交订单
    public static final String POST_ORDER = "https://app.homeservice.example/api/v1/merchant/order";
    //获取广告位
    public static final String GET_ADV_MON = "https://app.homeservice.example/api/v1/ad/index?type=%s";
    //绑定小区
    public static final String GET_BINDCOMM = "https://app.homeservice.example/api/v1/user/bindcomm?uid=%s&city_id=1&area_id=%s&com_name=%s&com_id=%s&build_num=%s&room_num=%s";
    //获取已绑定小区
    public static final String GET_COMMLIST = "https://app.homeservice.example/api/v1/user/commlist?uid=%s";
    //获取城市
    public static final String GET_AREA = "https://app.homeservice.example/api/v1/user/area";
    //认证小区
    public static final String POST_AUTHCOMM = "https://app.homeservice.example/api/v1/user/authcomm";
    //获取用户参与的活动
    public static final String GET_MYACTIVITY = "https://app.homeservice.example/api/v1/user/activity?uid=%s";
    //获取用户的帮助列表
    public static final String GET_MYHOUSER = "https://app.homeservice.example/api/v1/user/helps?uid=%s";
    //获取用户订单列表
    public static final String  GET_MYORDER = "https://app.homeservice.example/api/v1/user/orders?uid=%s";
    //修改个人信息
    public static final String POST_PERSONAL = "https://app.homeservice.example/api/v1/user/update";
    //获取版本更新
    public static final String GET_UPRADE = "https://app.homeservice.example/api/v1/user/version?app=android&version=%s";
    //读取消息
    public static final String GET_MESSAGE_READ = "https://app.homeservice.example/api/v1/user/readmsg?msg_id=%s";
    //点评举报
    public static final String GET_COMMENT_REPORT = "https://app.homeservice.example/api/v1/topic/report?rid=%s&uid=%s";
}
