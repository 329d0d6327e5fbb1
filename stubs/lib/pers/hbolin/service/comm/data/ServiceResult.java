// Stand-in for pers.hbolin.service.comm.data.ServiceResult, which no registry serves: the
// {"code":0,"msg":"...","data":...} answer (0 = ok) that fastjson fills through these accessors.
package pers.hbolin.service.comm.data;

public class ServiceResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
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
}
