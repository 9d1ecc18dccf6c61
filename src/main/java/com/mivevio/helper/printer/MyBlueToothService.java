/*
 * Checks the device's Bluetooth and reports the outcome with console prints. If no adapter exists,
 * it only reports that. If an adapter exists but is off, it starts the system request to turn
 * Bluetooth on and then walks the already-bonded devices. If the adapter is on, it just reports
 * that Bluetooth is usable. The constructor must run first, because it fetches the adapter that
 * the check reads.
 */
package com.mivevio.helper.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Iterator;
import java.util.Set;

public class MyBlueToothService {
    /**
     * Null on hardware without Bluetooth, because getDefaultAdapter returns null there;
     * hasBlueTooth branches on this before any other call.
     */
    private BluetoothAdapter adapter;//蓝牙适配器
    private Context context;//上下文
    //消息处理Handler
    private Handler mHandler;
    public MyBlueToothService(Context context,Handler handler){
        this.context = context;
        // The Handler is stored with the context for the life of the object.
        this.mHandler = handler;
        //获取系统的蓝牙适配器
        adapter = BluetoothAdapter.getDefaultAdapter();
    }
    /**
     * 一：检查蓝牙模块
     */
    public void hasBlueTooth() {
        //1：先判断蓝牙设备是否存在
        if (adapter != null) {
            //设备存在
            System.out.println("本机拥有蓝牙设备");
            //设备是否开启
            if (!adapter.isEnabled()) {
                // This branch runs only when the adapter exists but is disabled.
                System.out.println("找不到蓝牙打印设备，请检查打印机是否开启！");
                //通过隐式启动意图，打开蓝牙设备功能
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // startActivity returns at once, so the bonded-device scan below runs before the
                // user answers the enable prompt.
                context.startActivity(intent);
                //已配对的蓝牙设备由蓝牙适配器提供
                Set<BluetoothDevice> bondDevices = adapter.getBondedDevices();
                //判断设备蓝牙集合是否存在
                if(bondDevices.size()>0){
                    // The size check above keeps an empty bonded set from reaching this iterator.
                    Iterator<BluetoothDevice> iterator = bondDevices.iterator();
                    //遍历设备蓝牙集合
                    while(iterator.hasNext()){
                        BluetoothDevice device = iterator.next();
                        String name = device.getName();//蓝牙名称
                        String address = device.getAddress();//设备地址
                        // The bond state is one of the BluetoothDevice BOND_* constants.
                        int  blueState= device.getBondState();//检查蓝牙配对状态
                    }
                }
            }else{
                System.out.println("蓝牙设备可用");
            }
        }else{
            System.out.println("本机没有蓝牙设备");
        }
    }
}
