/*
 * Enumerates app store channels, pairing each constant with a fixed code string. Codes need not
 * match constant names: Hiapk carries AndroidMarket and Hicloud carries huawei, so a constant's
 * code and its name() differ for such stores.
 */
package com.letv.analytics.constants;

public enum AppStore {
    Store360("360"),
    Baidu("baidu"),
    Wandoujia("wandoujia"),
    Hiapk("AndroidMarket"),
    Anzhi("anzhi"),
    GPlay("googleplay"),
    Zs91("91zhushou"),
    AppMi("xiaomi"),
    AppMy("tencentyyb"),
    Appchina("yingyonghui"),
    Gfan("jifeng"),
    Nduoa("Nduo"),
    MobileMM("mobileMM"),
    MarketEoe("youyi"),
    StoreWo("woshangcheng"),
    Ggmark("3GAndroid"),
    Mumayi("mumayi"),
    Apper163("163App"),
    MarketSogou("sogoumarket"),
    Sogoutools("sogoutools"),
    Paojiao("paojiao"),
    Appcenter("taobao"),
    LenovoMM("leStore"),
    Nearme("nearme"),
    Coolmart("coolmart"),
    Anzhuoapk("gioneestore"),
    Hicloud("huawei"),
    Samsung("samsung"),
    Meizu("meizu"),
    StoreVivo("vivo"),
    StoreHTC("htcstore"),
    LeEcoStore("leecostore");

    private String code;

    /**
     * Each constant supplies its code here once, when the enum is loaded.
     */
    private AppStore(String code) {
        this.code = code;
    }
}
