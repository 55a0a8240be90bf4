/*
 * Collects server endpoint paths as public static final String constants in nested static classes,
 * one per feature or device group: DISCOVER, MESSAGE, SCENE, FIRMWARE, Mattress, AROMA,
 * HUMIDIFIER, AIRCOND, LED, BUCKLE, SNORING, Cough and CIRCLE. Nothing here joins a path to a
 * host: DISCOVER.getBaseUrl only hands back the shared host value, and callers build the full
 * address themselves. Several groups reuse the same constant names, such as UPDATE, GET_CONFIG and
 * SET_CONFIG, so the enclosing class picks the path. For example, AROMA.GET_CONFIG is
 * aroma/sleep/aroma/config/get, while LED.GET_CONFIG is ledlight/sleep/light/config/get. These
 * groups are not one template with a swapped prefix: AIRCOND's list path lacks the trailing 2 that
 * AROMA, HUMIDIFIER and LED carry, and its config paths add a user/ segment.
 */
package com.calsalio.csleep.app.constant;

import com.calsalio.clife.constant.Urls;

/**
 * Grouped endpoint paths. Each is a relative path with no host and no leading slash, and
 * prefixes vary between groups, so copy each path exactly. These are compile-time constants, so
 * classes that use them keep the old text until they are recompiled.
 */
public class URL {


    // 发现页面
    public static class DISCOVER {
        /**
         * The music files sit on the server of this machine's setting, Urls.SERVER_HOST (system
         * property csleep.server.host), read on each use. It ends with "/", which separates the
         * port from the paths below.
         */
        public static String getBaseUrl() {
            // Returns Urls.SERVER_HOST unchanged and adds no separator or path, so a full track
            // address is this value joined directly to one of the constants below.
            return Urls.SERVER_HOST;
        }

        /**
         * Each track URL is getBaseUrl() followed by one of these paths.
         */
        public static final String DISCOVER_FIRST = "group1/M00/00/00/CvtlhlWfqPKAanMtAW4bSOqc59E756.mp3";
        /**
         * The four tracks share only the group1/M00/00/00/ prefix. The file names after it follow
         * no pattern that code could generate, so copy each one character for character, including
         * case and the .mp3 suffix.
         */
        public static final String DISCOVER_SECOND = "group1/M00/00/00/Cvtlp1WfqQOAIm1JAWmupwnUApI343.mp3";
        public static final String DISCOVER_THIRD = "group1/M00/00/00/Cvtlp1WfqRCADzoCAWtlxxiFe7Y750.mp3";
        /**
         * There are exactly four track constants and no array or count of them here, so code that
         * picks a track by position has to list them itself.
         */
        public static final String DISCOVER_FOURTH = "group1/M00/00/00/CvtlhlWfqQqAbJztALlgf1OHimg276.mp3";
    }

    // 消息提醒
    public static class MESSAGE {
        // 消息列表获取
        public static final String GET_MESSAGE_LIST = "cms/systemMessage/getList";

        //推送绑定
        public static final String PUSH_BIND = "push/push/bind";

        //推送解绑
        public static final String PUSH_UNBIND = "push/push/unbind";

        //设置已读
        public static final String SET_MESSAGE_STAUTS= "cms/userMsg/update";
        //设置没有读取的消息全部设置为已读
        public static final String UPDATE_ALL = "cms/userMsg/updateAll";

    }


    // 情景模式
    public static class SCENE {

        //情景模式列表
        public static final String SCENE_LIST = "clife-expert/userScene/sceneList";

        //用户情景模式列表
        public static final String SCENE_USER_LIST = "clife-expert/userScene/userSceneList";

        //情景动作列表
        public static final String SCENE_ACTION = "clife-expert/userScene/actions/list";

        //用户情景动作列表
        public static final String SCENE_USER_ACTION = "clife-expert/userScene/actions/userActions/list";

        //情景条件列表
        public static final String SCENE_CONDITION = "clife-expert/userScene/conditionInstance/list";

        //用户情景条件列表
        public static final String SCENE_USER_CONDITION = "clife-expert/userScene/conditionInstance/userConditionInstance/list";

        //用户情景添加
        public static final String SCENE_USER_ADD = "clife-expert/userScene/sceneAdaptation";

        //用户情景重新设置
        public static final String SCENE_USER_UPDATE = "clife-expert/userScene/sceneReAdaptation";

        //开启场景
        public static final String SCENE_START = "clife-expert/userScene/start";

        //关闭场景
        public static final String SCENE_STOP = "clife-expert/userScene/stop";

    }

    /**
     * Three of these paths sit under oms/device/upgrade/ and FIRMWARE_VERSION_GET sits under
     * oms/device/version/. Unlike Mattress and the groups after it, the first segment here is oms
     * rather than a device name.
     */
    public static class FIRMWARE{
        /**
         * 获取新的固件版本
         */
        public static final String FIRMWARE_CHECK_VERSION = "oms/device/upgrade/checkNewVersion";
        /**
         * 检测设备是否允许升级
         */
        public static final String FIRMWARE_CONFIRM_UPGRADE = "oms/device/upgrade/confirmUpgradeAll";
        /**
         * 获取升级进度及状态
         */
        public static final String FIRMWARE_UPGRADE_PROGRESS = "oms/device/upgrade/getProgressById";

        /**
         * 获取固件版本
         */
        public static final String FIRMWARE_VERSION_GET = "oms/device/version/get";
    }


    /**
     * 床垫
     */
    public static class Mattress {

        //获取授权码
        public static final String GET_ACTIVA_TEINFO = "mattress/mattress/getActivationInfo";
        //添加激建设备
        public static final String ACTIVATE = "mattress/mattress/activate";
        //删除激建设备
        public static final String DEACTIVATE = "mattress/mattress/deactivate";

        //更新用户信息
        public static final String UPDATE = "mattress/mattress/update";
        // 获取某家庭下所有床垫
        public static final String GET_LIST_BY_HOUSE_ID = "mattress/mattress/getListByHouseId";
        // 配置信息获取
        public static final String GET_CONFIG = "mattress/mattress/config/get";
        // 配置信息设置
        public static final String SET_CONFIG = "mattress/mattress/config/set";

        // 上传睡眠数据
        public static final String UPLOAD_SLEEP_DATA = "mattress/mattress/sleep/data/upload";
        // 上传睡眠数据Raw
        public static final String UPLOAD_SLEEP_RAW_DATA = "mattress/mattress/sleep/raw/data/upload";
        // 根据起始时间获取睡眠数据
        public static final String GET_SLEEP_DATA_BETWEEN_DATE = "mattress/mattress/sleep/data/day";
        // 根据起始时间获取睡眠原始数据
        public static final String GET_SLEEP_RAW_DATA_BETWEEN_DATE = "mattress/mattress/sleep/raw/data/raw";
        //根据天数获取睡眠数据
        public static final String GET_SLEEP_DATA_BEFORE_DAY_IN_COUNT = "mattress/mattress/sleep/data/dayListByCount";
        //获取睡眠数据监测模式
        public static final String GET_SLEEP_MODE_INFO = "mattress/mattress/sleep/mode/get";
        //设置睡眠监测模式
        public static final String SET_SLEEP_MODE_INFO = "mattress/mattress/sleep/mode/set";
        //上传作息时间段监测列表
        public static final String SET_SLEEP_MODE_DEV = "mattress/mattress/sleep/mode/device/set";
        //增加睡眠模式
        public static final String ADD_SLEEP_MODE_DEV = "mattress/mattress/sleep/mode/device/add";
        //删除睡眠模式
        public static final String DEL_SLEEP_MODE_DEV = "mattress/mattress/sleep/mode/device/del";
        // 上传实时数据
        public static final String UPLOAD_REALTIME_DATA = "mattress/mattress/sleep/raw/data/upload";
        // 根据天数获取原始数据
        public static final String GET_ORIGINAL_DATA = "mattress/mattress/chart/getSleepData";
        //获取用户健康信息
        public static final String GET_USER_HEALTH_INFO = "mattress/mattress/user/health/get";
    }



    /**
     * 香薰机
     */
    public static class AROMA {
        // 获取某家庭下香薰机列表
        public static final String GET_LIST_BYID = "aroma/sleep/aroma/getListByHouseId2";
        // 更新用户信息
        public static final String UPDATE = "aroma/sleep/aroma/update";
        // 香薰机配置获取
        public static final String GET_CONFIG = "aroma/sleep/aroma/config/get";
        // 香薰机配置设置
        public static final String SET_CONFIG = "aroma/sleep/aroma/config/set";
        // 获取香薰机运行数据
        public static final String GET_RUN_DATA = "aroma/sleep/aroma/run/data/get";
    }

    /**
     * 加湿器
     */
    public static class HUMIDIFIER {
        // 获取某家庭下加湿器列表
        public static final String GET_LIST_BYID = "humidifier/sleepHumidifier/getListByHouseId2";
        // 更新家庭名称信息
        public static final String UPDATE = "humidifier/sleepHumidifier/update";
        // 加湿器配置获取
        public static final String GET_CONFIG = "humidifier/sleepHumidifier/config/get";

        // 加湿器配置设置
        public static final String SET_CONFIG = "humidifier/sleepHumidifier/config/set";
        //获取加湿器数据
        public static final String GET_RUN_DATA = "humidifier/sleepHumidifier/run/data/get";
    }

    /**
     * 空调伴侣
     */
    public static class AIRCOND {
        // 获取某家庭下空调伴侣列表
        public static final String GET_LIST_BYID = "aircond/sleep/aircond/getListByHouseId";
        // 更新家庭名称信息
        public static final String UPDATE = "aircond/sleep/aircond/update";
        // 空调伴侣配置获取
        public static final String GET_CONFIG = "aircond/sleep/aircond/user/config/get";
        // 空调伴侣配置设置
        public static final String SET_CONFIG = "aircond/sleep/aircond/user/config/set";
        // 获取空调伴侣数据
        public static final String GET_RUN_DATA = "aircond/sleep/aircond/run/data/get";
    }

    /**
     * LED
     */
    public static class LED {
        // 获取某家庭下LED列表
        public static final String GET_LIST_BYID = "ledlight/sleep/light/getListByHouseId2";
        // 更新用户信息
        public static final String UPDATE = "ledlight/sleep/light/update";
        // LED配置获取
        public static final String GET_CONFIG = "ledlight/sleep/light/config/get";
        // LED配置设置
        public static final String SET_CONFIG = "ledlight/sleep/light/config/set";
        //获取LED运行数据
        public static final String GET_RUN_DATA = "ledlight/sleep/light/run/data/get";
    }

    /**
     * Every path here starts with buckle/buckle/ except UPLOAD_DATA_RAW, which starts with
     * buckle/sleep/, so rebuilding this group from one shared prefix would change that path. After
     * the prefix, the tails match the Mattress paths of the same role, for example sleep/data/day,
     * sleep/data/dayListByCount and sleep/raw/data/raw.
     */
    public static class BUCKLE {

        // 上传原始数据
        public static final String UPLOAD_DATA_RAW = "buckle/sleep/raw/data/upload";

        //根据起始时间获取原始数据
        public static final String GET_TIME_BETRWEEN_DATA_RAW = "buckle/buckle/sleep/raw/data/raw";

        // 上传睡眠数据
        public static final String UPLOAD_DATA = "buckle/buckle/sleep/data/upload";

        //根据起始时间获取睡眠数据
        public static final String GET_TIME_BETRWEEN_DATA = "buckle/buckle/sleep/data/day";

        //根据天数获取睡眠数据
        public static final String GET_TIME_COUNT_DATA = "buckle/buckle/sleep/data/dayListByCount";

        // 获取某家庭下设备列表
        public static final String GET_INFO = "buckle/buckle/getListByHouseId";
        // 更新用户信息
        public static final String UPDATE_INFO = "buckle/buckle/update";
    }

    /**
     * All paths start with snoring/snoring/, but the reads do not follow the Mattress and BUCKLE
     * tails. The three statistics queries sit under statistics/ with query-prefixed names, and
     * upload sits under data/.
     */
    public static class SNORING {
        // 上传鼾声数据
        public static final String UPLOAD_DATA = "snoring/snoring/data/upload";
        //根据起始时间获取鼾声数据
        public static final String GET_TIME_BETRWEEN_DATA = "snoring/snoring/statistics/queryStatisticsDataList";
        //根据天数获取鼾声数据
        public static final String GET_TIME_COUNT_DATA = "snoring/snoring/statistics/queryDataListByCount";
        //根据天数获取鼾声统计
        public static final String GET_DATA_FOR_DAY = "snoring/snoring/statistics/queryStatisticsData";


        /**
         * This path sits under data/, beside UPLOAD_DATA, rather than under statistics/ like the
         * three query paths above it.
         */
        public static final String GET_DATA_FOR_DAY_LIST = "snoring/snoring/data/queryDetailDataByDate";

        // 更新用户信息
        public static final String UPDATE_INFO = "snoring/snoring/update";
        // 获取某家庭下呼呼盒列表
        public static final String GET_INFO = "snoring/snoring/getListByHouseId";

    }

    /**
     * 咳嗽盒
     */
    public static class Cough {

        /**
         * 更新咳嗽设备
         */
        public static final String COUGH_UPDATE_DATA = "coughbox/coughBox/update";


        /**
         * 获取咳嗽盒列表
         */
        public static final String COUGH_GET_LIST_BY_HOUSE = "coughbox/coughBox/list";

        /**
         * 获取咳嗽某一天数据
         */
        public static final String COUGH_GET_DATA_BY_DATE = "coughbox/coughBox/coughData/list";


        /**
         * 获取咳嗽详细数据
         */
        public static final String COUGH_GET_DATA ="coughbox/coughBox/coughData/getDetail";

        /**
         * 根据某天获取前后数据
         */
        public static final String COUGH_GET_DATA_BY_BEFORE_DATE ="coughbox/coughBox/coughData/dayListByCount";

        /**
         * Like every path in this group, it starts with coughbox/coughBox/, lower case first and
         * then camel case. It shares the coughData/ branch with the list, getDetail and
         * dayListByCount paths, while update and list sit one level higher.
         */
        public static final String COUGH_UPLOAD_DATA = "coughbox/coughBox/coughData/upload";


    }

    /**
     * All seven paths start with ws-share/ and split by resource: topic/ for list, add and get;
     * reply/ for add and list; praise/ for ispraise and add. The same action names recur across
     * resources, so only the resource segment tells topic/add apart from reply/add.
     */
    public static class CIRCLE {

        /**
         * 话题列表
         */
        public static final String CIRCLE_GET_LIST = "ws-share/topic/list";

        /**
         * 话题发表
         */
        public static final String CIRCLE_PUBLISH = "ws-share/topic/add";

        /**
         * 话题详情
         */
        public static final String CIRCLE_TOPIC_DETAILS = "ws-share/topic/get";


        /**
         * 话题评论
         */
        public static final String CIRCLE_COMMENT = "ws-share/reply/add";

        /**
         * 话题评论列表
         */
        public static final String CIRCLE_GET_TOPIC_COMMENT_LIST = "ws-share/reply/list";

        /**
         * 用户对话题是否赞过
         */
        public static final String CIRCLE_IS_PRAISE = "ws-share/praise/ispraise";

        /**
         * 用户对话题点赞
         */
        public static final String CIRCLE_PRAISE = "ws-share/praise/add";

    }





}
