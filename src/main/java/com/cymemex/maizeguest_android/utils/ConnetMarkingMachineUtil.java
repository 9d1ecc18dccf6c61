/*
 * Prints a single order item as a label on a network printer at a fixed address and port. The
 * constructor stores the activity and item, then starts an AsyncTask. Its background step opens
 * the socket and stream. onPostExecute then either builds a one-entry receipt bitmap, converts its
 * pixels to printer bytes through DishOrderClient, stops the progress dialog and hands the write
 * to the thread pool, or shows a toast and stops the dialog. The socket, stream and writer are
 * instance fields shared across these steps.
 */
package com.cymemex.maizeguest_android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.OrderItemDataType;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

/****
 * 连接网络打印机并打印订单标签
 */
public class ConnetMarkingMachineUtil {
	
	static int PRINT_PORT = 9100;//打印机端口
	static String PRINT_IP = "192.168.1.254";//打印机IP

	OrderItemDataType orderItemDataType;
	Socket socket = null;
	OutputStream socketOut = null;
	DataOutputStream writer = null;
	Activity activity;
	/**
	 * Starting the task here means each new instance opens its own connection and prints once;
	 * there is no separate print call.
	 */
	public ConnetMarkingMachineUtil(Activity context,OrderItemDataType orderType)
	{
		activity = context;
		orderItemDataType = orderType;//待打印数据
		DataAsyncTask task = new DataAsyncTask();
		task.execute("");
	}
	/****
	 * 异步连接打印机，连接成功后打印
	 */
	class DataAsyncTask extends AsyncTask<String, Integer, Boolean>{

		/**
		 * Runs off the UI thread and only opens the socket; the result says whether the connection
		 * succeeded, and drawing happens later in onPostExecute.
		 */
		@Override
		protected Boolean doInBackground(String... arg0) {

			// conn stays true unless socket creation or getOutputStream throws, and either failure
			// sends onPostExecute to the toast branch.
			boolean conn = true;
				try {
				    socket = new Socket(PRINT_IP, PRINT_PORT);
					socketOut = socket.getOutputStream();
					if (socket.isClosed()) {
					}
					writer = new DataOutputStream(socketOut);
				} catch (UnknownHostException e) {
					conn = false;
					e.printStackTrace();
				} catch (IOException e) {
					conn = false;
					e.printStackTrace();
				}
			return conn;
			
		}
		
		@Override	
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				ReceiptData receiptData = new ReceiptData();
				receiptData.setShopName(orderItemDataType.getStoreName());
				receiptData.setDishName(orderItemDataType.getDishName());
				receiptData.setDishPrice(orderItemDataType.getPrice());
				receiptData.setPackPrice(orderItemDataType.getPackPrice());
				receiptData.setOrderNO(orderItemDataType.getItemNo());
				receiptData.setAddr(orderItemDataType.getOrderAddress());
				receiptData.setTelphone(orderItemDataType.getCusTelPhone());
				receiptData.setItemCount("1");
				// The serial number is the last six characters of the order number, e.g.
				// "A00987654" gives "987654"; shorter numbers fall back to "000001".
				String orderno = orderItemDataType.getOrderNo();
				if (orderno.length()>=6) {
					receiptData.setSerialNO(orderno.substring(orderno.length()-6, orderno.length()));
				}else{
					receiptData.setSerialNO("000001");
				}
			
				ArrayList<ReceiptData> listData = new ArrayList<ReceiptData>();
				listData.add(receiptData);
				ReceiptPainter.ReceiptResult ret = ReceiptPainter.sharedReceiptPainter().generateReceiptBitmap(
						activity, 1,true, listData);

				Bitmap orderBitmap = ret.getReceiptBitmap();

				int printerwidth = orderBitmap.getWidth();
				int printerheight = ret.getHeight();

				int width = orderBitmap.getWidth();
				int height = ret.getHeight();
				// The buffer spans the full bitmap width but only ret.getHeight() rows, so the
				// painter's reported height, not the bitmap's, bounds what is read and sent.
				int[] pixels = new int[width * height];

				orderBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

				// The ARGB pixel array is turned into the byte stream written to the socket; the
				// same width and height serve as both printer and image size.
				byte[] printData = DishOrderClient.DOProcessBitmapForPrinter(pixels, printerwidth, printerheight, width, height);
				
				if (MyApplication.nowpage.equals("1")) {
					DialogTools.stopProgressDialog();
				}else {
					DialogTools.stopProgressDialog();
				}
				// Write errors are swallowed, so the user gets no failure toast once the
				// connection has succeeded. The socket is written on the shared thread pool.
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
						try {
							// Write, flush and close run in this order on the pool thread; an
							// IOException skips the remaining steps, including recycling the
							// bitmap.
							writer.write(printData);
							socketOut.flush();
							writer.close();
							socketOut.close();
							if (orderBitmap != null) {
								orderBitmap.recycle();
							}
						} catch (IOException e) {

						}
					}
				});
			}else {//打印失败
				// Reached only when doInBackground could not connect; nothing is written in this
				// case.
				Toast.makeText(activity, "\u6253\u5370\u673a\u8fde\u63a5\u5f02\u5e38\uff0c\u6253\u5370\u5931\u8d25!", Toast.LENGTH_SHORT).show();
				if (MyApplication.nowpage.equals("1")) {
					DialogTools.stopProgressDialog();
				}else {
					DialogTools.stopProgressDialog();
				}

			}
		}
		
	}
	
}
