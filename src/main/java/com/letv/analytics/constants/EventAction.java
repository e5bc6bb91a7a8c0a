package com.letv.analytics.constants;

/**
 * Define the supported event actions.
 */
public enum EventAction {

    /**
     * getActionName gives the string that is recorded, which often differs from the constant name.
     * For example, GoBack gives "back", TakePhoto gives "photo", AnswerPhone gives "answer" and
     * TopAllocated gives "top".
     */
    Expose("expose"),
    Click("click"),
    Install("install"),// 安装
    Uninstall("uninstall"),// 卸载
    Upgrade("upgrade"),// 升级
    Download("download"),// 下载
    Jump("jump"),// 跳转

    Sync("sync"),// 同步
    Upload("upload"), // 上传
    SearchResult("searchRes"),
    Book("book"),// 订阅
    Unbook("unbook"),// 取消订阅
    Follow("follow"),// 关注
    Exception("exception"),// 异常
    Push("push"),// 推送
    Sort("sort"),// 排序


    SwitchDesktop("switchDesktop"),
    Remove("remove"),// 移除
    Open("open"),//打开
    Unopen("unopen"),//取消打开
    Close("close"),//关闭
    GoBack("back"),
    SwitchMode("switchMode"),


    Connect("connect"),// 连接
    Share("share"),// 分享
    SwitchMessage("switchMess"),

    SwitchApp("switchApp"),
    Set("set"), // 设置

    Intercept("intercept"), // 拦截
    Reminder("reminder"), // 提醒
    Receive("receive"),//接收

    Mute("mute"), // 静音
    AnswerPhone("answer"), // 接听
    Hangup("hangup"), // 挂断
    LoseConnect("loseConn"),
    Callback("callback"), // 回拨

    Shortcut("shortcut"), // 快捷
    TakePhoto("photo"), // 拍照
    Record("record"),
    PhotoFilter("filter"), // 滤镜
    Unlock("unlock"), // 解锁
    ShowNoticebar("showNoticebar"), // 通知栏展示
    ClearMemory("clearMemory"),
    Timeout("timeout"),//超时

    Comment("comment"),//评论
    Up("up"),//点赞
    Down("down"),//点踩
    Popup("popup"), //弹窗
    TopAllocated("top"),//置顶
    Add("add"),//添加


    CallOut("callout"), //唤起
    Copy("copy"), //复制
    Move("move"), //移动
    Send("send"), //发送
    Delete("delete"), //删除
    Compress("compress"), //压缩
    Decompress("decompress"), //解压
    Rename("rename"), //重命名
    Create("create"), //创建
    Switch("switch"),//切换

    /**
     * Subscrible and Book share the same meaning but record different strings, "subscrible" and
     * "book", so they are not interchangeable.
     */
    Subscrible("subscrible"),//订阅
    Unsubscrible("unsubscrible"),//取消订阅
    Accept("accept"),
    Refuse("refuse"),
    NotSure("notsure"),
    Play("play"),
    Update("update"),
    Refresh("refresh"),
    Glide("glide"),
    //Activity 页面生命周期
    acStart("acStart"),
    /**
     * acEnd pairs with acStart for the activity page lifecycle.
     */
    acEnd("acEnd"),
    Invoke("invoke");

    private String actionName;

    private EventAction(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
