package com.tencent.tgpa.lite;

// Stand-in for TGPA lite's init callback (see TGPAManager).
public interface TGPACallback {
    void onOaid(String oaid);
}
