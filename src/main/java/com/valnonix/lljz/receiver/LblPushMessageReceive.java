package com.valnonix.lljz.receiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送
 */
public class LblPushMessageReceive extends PushMessageReceiver {

	
	 // 接收服务器消息 透传消息
	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	// 接收命令执行结果
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
	
}
