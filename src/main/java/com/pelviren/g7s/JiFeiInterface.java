package com.pelviren.g7s;

public interface JiFeiInterface {
    /**
     * Exactly one of these is called per setMusicBase call.
     */
    void succeed(); //计费开通成功.  
    void cancel();  //计费开通取消.  
    void fail();    //计费开通失败   
    void already(); //已开通过计费，直接进入游戏  
}
