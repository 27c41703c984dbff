/*
 * Reads the active network once, in the constructor, and answers every later query from that
 * stored snapshot. Both methods therefore describe the network as it was when the object was
 * built. A new instance is needed to see a later change.
 */
package com.allenex.app.xiandishui.view.setting.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	private Context mContext;

	public NetWorkUtils(Context context){
		mContext = context;
		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
	}

	//是否连接网络
	public boolean isConnected(){
		if(networkInfo!=null && networkInfo.isConnected()){
			return true;
		}else{
			return false;
		}
	}

	//获取当前网络类型
	public int getNetType(){
		// Codes returned: 0 when not connected, 1 for Wi-Fi, 2 for any other connected network
		// type, such as mobile data.
		int type  = 0;
		if(!isConnected()){
			type = 0;
		}else{
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				type = 1;
			}else{
				type = 2;
			}
		}
		return type;
	}
}
