// Stand-in for the maker's HTTP library envelope (com.letv.mobile.http), not published: the box's {"code","msg","data"} reply.
package com.letv.mobile.http.bean;

public class CommonResponse<T> implements LetvBaseBean<T> {
    private static final long serialVersionUID = 1L;
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommonResponse [code=" + code + ", msg=" + msg + ", data=" + data + "]";
    }
}
