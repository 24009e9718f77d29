/*
 * Starts the billing component and reports the membership outcome through one JiFeiInterface
 * callback. setMusicBase initializes the component through Cocos2dxActivity and calls fail if the
 * isInitMusicBase flag stays false. Otherwise it checks the current user's info, and only if that
 * check does not succeed does it request membership over the network, with the answer arriving in
 * a callback.
 */
package com.pelviren.g7s;

import android.app.Activity;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.Result;

import javax.microedition.midlet.MIDlet;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JiFei {
    //进行计费的初始化操作，同时向移动服务器发送开通计费消息.  
    public static void setMusicBase(Activity _activity, final JiFeiInterface jiFeiInterFace)
    {
        //初始化计费组件  
        Cocos2dxActivity.GameActivity.initMusicBase(false);
        
        if( Cocos2dxActivity.isInitMusicBase == false )
        {
            //如果计费组件初始化失败.  
            jiFeiInterFace.fail();
            return;
        }
        
        //获取用户信息.  
        GetUserInfoRsp temp = UserManagerInterface.getUserInfo(MIDlet.DEFAULT_ACTIVITY);
        // Result code "000000" counts as success both here and in the callback; a null response
        // also leads to the network request.
        if( ( temp != null )  && ( temp.getResCode().equals("000000") ))
        {
            //如果信息不为空，直接进入游戏.  
            jiFeiInterFace.already();
        }
        else
        {
            UserManagerInterface.openMemberByNet(MIDlet.DEFAULT_ACTIVITY, false, new CMMusicCallback<Result>(){
                //因为是在线操作，必须先用callback获取回调函数，但是在结果返回 之前，不进行游戏.  
                @Override
                public void operationResult(Result ret)
                {
                    // A null result is reported as a cancellation rather than a failure.
                    if (ret != null)
                    {
                        if (ret.getResCode().equals("000000"))
                        {
                            //成功
                            jiFeiInterFace.succeed();
                        }
                        else
                        {
                            //失败
                            jiFeiInterFace.fail();
                        }
                    }
                    else
                    {
                        //取消
                        jiFeiInterFace.cancel();
                    }
                }
            });
        }
    }
}
