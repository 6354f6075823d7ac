/*
 * Holds settings that the logger and the base activity read through one lazily created shared
 * instance. Fields are public and mutable, so callers set them directly before they are used.
 */
package org.garvario.rdp.core;

import java.util.Map;

public class RDConfig {

    //--------------------------------------------------------------
    //-单例方法
    //--------------------------------------------------------------
    private static RDConfig config;
    /**
     * Synchronized, so concurrent first calls still get one shared instance; the public
     * constructor can still make separate ones.
     */
    public static synchronized RDConfig sharedInstance(){
        if (config == null) {
            config = new RDConfig();
        }
        return config;
    }

    public RDConfig(){
        // Starts at 1 so the base activity applies the normal font size unless this is changed.
        appFontScale = 1;
    }

    /**
     * 当前环境，作为 environmentDescription() 中描述数组的下标
     */
    public int environment;
    /**
     * 获取环境的描述
     * @return 返回当前环境的描述
     */
    public String environmentDescription(){
        String[] array = {"RDEnvironmentNone#未设置环境",
                "RDEnvironmentDevelopment#开发环境",
                "RDEnvironmentTest#测试环境",
                "RDEnvironmentUAT#用户验收测试环境",
                "RDEnvironmentPreProduction#预生产环境",
                "RDEnvironmentProduction#生产环境"};
        // environment defaults to 0, which gives the first entry; values below 0 or above 5 throw
        // ArrayIndexOutOfBoundsException. Each entry is a code and a description joined by '#'.
        return array[environment];
    }

    /**
     * 是否启用 debug 日志记录
     */
    public boolean enbaleDebugLog;

    /**
     * 是否写日志输出到文件
     */
    public boolean enbaleDebugLogRedirectToFile;

    /**
     * 应用字体大小缩放
     * 可以通过修改此值，来调整应用的整体字体大小
     * 1 表示 正常大小
     */
    public int appFontScale;

    /**
     * 一些扩展预留
     */
    public Map<String,Object> configs;
}
