/*
 * Draws an order receipt onto an offscreen bitmap 640 pixels wide and returns it with the final
 * cursor height. It can also turn bar-width strings into bar code bitmaps. Only the constructor
 * that takes a receipt type sets up the paints that getOrderBitmapFor80MM needs. That method moves
 * a single y cursor down the page: header, column titles, dish rows, pack fee, total, phone and
 * address, print time, then a QR block and a dashed cut line. Column widths come from the measured
 * title widths, and the dish rows reuse those ratios so each value sits under its title. A
 * synchronized static cache keeps typefaces loaded from assets.
 */
package com.cymemex.maizeguest_android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.entity.OrderItemDataType;
import com.cymemex.maizeguest_android.utils.ReceiptData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class MyView extends View {

	/**
	 * Written by encode2dAsBitmap and shared by all instances. A barType other than 1 or 2 leaves
	 * the previous value in place.
	 */
	private static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
	/**
	 * Value compared with mReceiptType. A dine-in receipt prints only the first dish and has two
	 * columns.
	 */
	public static int CateringReceipt = 0; // 堂食单
	/**
	 * A takeaway receipt prints every ReceiptData in the list across four columns.
	 */
	public static int RetailReceipt = 1; // 外卖单

	/**
	 * Returned by getBitmap. getOrderBitmapFor80MM draws into a local of the same name, so it does
	 * not set this field.
	 */
	Bitmap mBackgroundBitmap;  //要绘制的内容

	public Bitmap getBitmap() {
		return mBackgroundBitmap;
	}

	private SurfaceHolder mHolder;
	private Canvas mCanvas; //画布

	private Paint shopNamePaint; // 店铺名称字体
	private Paint subTitlePaint; // 副标题字体
	private Paint serialNoPaint; // 流水号字体
	private Paint imagePaint; // 图像信息字体
	private TextPaint infoTextPaint; // 文本信息字体
	private TextPaint tablePaint; // 表格字体
	private Paint datePaint; // 日期字体
	private Paint scanTextPaint; // 扫码下载字体

	public ArrayList<OrderItemDataType> orderItemDataTypes = new ArrayList<OrderItemDataType>();

	private int mReceiptType; // 外卖单/堂食单

	private Paint solidLinePaint; // 实线
	private Paint dotLinePaint; // 点线
	private Paint dashLinePaint; // 虚线


	/**
	 * Only this constructor sets mReceiptType and creates the paints. An instance built from an
	 * AttributeSet has none of them, and getOrderBitmapFor80MM would fail on it. receipType must
	 * be CateringReceipt or RetailReceipt, or the column titles stay null.
	 */
	public MyView(Context context, int receipType) {
		super(context);
		mReceiptType = receipType;

		Typeface typeface = Typeface.create("宋体", Typeface.NORMAL);

		// 设置流水号
		serialNoPaint = new Paint();
		serialNoPaint.setColor(Color.BLACK);
		serialNoPaint.setTextSize(22);
		serialNoPaint.setTypeface(typeface);

		// 设置店铺名称
		shopNamePaint = new Paint();
		shopNamePaint.setColor(Color.BLACK);
		shopNamePaint.setTextSize(62);
		shopNamePaint.setTypeface(typeface);

		// 设置副标题
		subTitlePaint = new Paint();
		subTitlePaint.setColor(Color.BLACK);
		subTitlePaint.setTextSize(29);
		subTitlePaint.setTypeface(typeface);

		// 设置一般图标背景
		imagePaint = new Paint();
		imagePaint.setColor(Color.BLACK);
		imagePaint.setTextSize(38);
		imagePaint.setTypeface(typeface);

		// 设置普通文本
		infoTextPaint = new TextPaint();
		infoTextPaint.setColor(Color.BLACK);
		infoTextPaint.setTextSize(36);
		infoTextPaint.setTypeface(typeface);

		// 设置表格文本
		tablePaint = new TextPaint();
		tablePaint.setColor(Color.BLACK);
		tablePaint.setTextSize(28);
		tablePaint.setTypeface(typeface);

		// 设置日期字体（预先加载字体到缓存）
		MyView.TypeFaces.getTypeFace(context,
				"fonts/ocrb.ttf");
		datePaint = new Paint();
		datePaint.setColor(Color.BLACK);
		datePaint.setTextSize(25);
		datePaint.setTypeface(typeface);

		// 设置扫码文本
		scanTextPaint = new Paint();
		scanTextPaint.setColor(Color.BLACK);
		scanTextPaint.setTextSize(16);
		scanTextPaint.setTypeface(typeface);

		// 设置实线
		solidLinePaint = new Paint();
		solidLinePaint.setColor(Color.BLACK);
		solidLinePaint.setStrokeWidth(2);
		solidLinePaint.setTypeface(typeface);

		// 设置点线
		dotLinePaint = new Paint();
		dotLinePaint.setColor(Color.BLACK);
		dotLinePaint.setStrokeWidth(3);
		// Dash pattern of 25 pixels drawn and 23 skipped, starting 1 pixel into the pattern.
		PathEffect dotLinePat = new DashPathEffect(new float[] { 25, 23 }, 1);
		dotLinePaint.setPathEffect(dotLinePat);

		// 设置虚线
		dashLinePaint = new Paint();
		dashLinePaint.setColor(Color.BLACK);
		dashLinePaint.setStrokeWidth(2);
		// Short dash pattern of 6 pixels on and 6 off, used for the cut line at the bottom of the
		// receipt.
		PathEffect dashLinePat = new DashPathEffect(new float[] { 6, 6 }, 1);
		dashLinePaint.setPathEffect(dashLinePat);
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets inTargetDensity to the resource's own density so BitmapFactory does not rescale the
	 * image to the screen. The pixel sizes used in the layout therefore match the drawable file.
	 */
	private Bitmap decodeResource(Resources resources, int id) {
		TypedValue value = new TypedValue();
		resources.openRawResource(id, value);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = value.density;
		return BitmapFactory.decodeResource(resources, id, opts);
	}

	/**
	 * Holds the drawn bitmap and the last y cursor value. The bitmap is a fixed 1700 pixels tall,
	 * so this height is the only record of how far the layout reached.
	 */
	public class ReceiptResult {
		Bitmap receiptBitmap;
		int height;

		public Bitmap getReceiptBitmap() {
			return receiptBitmap;
		}

		public void setReceiptBitmap(Bitmap receiptBitmap) {
			this.receiptBitmap = receiptBitmap;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}
	}

	/**
	 * Shop name, serial number, pack fee, phone and address come only from element 0, so an empty
	 * list throws. Every price string is parsed with Float.parseFloat, so a non-numeric price
	 * throws NumberFormatException. The 608 used for right alignment equals bmpWidth minus
	 * hortMargin.
	 */
	public ReceiptResult getOrderBitmapFor80MM(ArrayList<ReceiptData> receiptDatas) {
		ReceiptResult receiptResult = new ReceiptResult();
		final int qr_code_size = 266;
		final int hortMargin = 32; //水平边距
		final int bmpWidth = 640; //图件宽度
		final int colHorSpace = 10; //栏位间位移

		Bitmap mBackgroundBitmap = Bitmap.createBitmap(bmpWidth, 1700, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mBackgroundBitmap);

		mCanvas.drawColor(Color.WHITE);

		int maxHeight = 0;
		int x = 0;
		int y = 0;

        int startY = 0;
        int endY = 0;
        int startX = 0;
        int endX = 0;

		Rect bounds = null;
		
		ReceiptData receiptData = receiptDatas.get(0);
		String shopName = receiptData.getShopName();
		String dishName = receiptData.getDishName();
		String dishPrice = receiptData.getDishPrice();
		String packPrice = receiptData.getPackPrice();
		receiptData.getOrderNO();
		String addr = receiptData.getAddr();
		String telphone = receiptData.getTelphone();
		String pat1 = "yyyy.MM.dd. HH:mm"; // 更新时间字符串格式
		SimpleDateFormat sdf1 = new SimpleDateFormat(pat1);
		String printDate = sdf1.format(new Date());
		
		String subShopTitle = "《***欢迎光临***》";
		String scanTip = "扫描下载  玉米客APP";
		String addrTip = "地址：";  // 显示"地址"信息
		
		// 绘制店铺名称
		bounds = new Rect();
		shopNamePaint.getTextBounds(shopName, 0, shopName.length(), bounds);
		x = (int) ((bmpWidth - bounds.width()) * 0.5);
		// Moves the cursor to the text baseline, which is what drawText expects. bounds.bottom
		// plus the text height plus 50 leaves a top margin above the shop name.
		y += bounds.bottom + bounds.height() + 50;
		mCanvas.drawText(shopName, x, y, shopNamePaint);

		// 绘制副标题
		x = (int) ((bmpWidth - bounds.width()) * 0.5); // 居中对其
		bounds = new Rect();
		subTitlePaint.getTextBounds(subShopTitle, 0, subShopTitle.length(), bounds);
		y += bounds.bottom + bounds.height() + 5;
		x = (int) ((bmpWidth - bounds.width()) * 0.5); // 居中对其
		mCanvas.drawText(subShopTitle, x, y, subTitlePaint);

		// 绘制流水号
		y += 21;
		String serialNO = "流水号:" + receiptData.getSerialNO();
		bounds = new Rect();
		serialNoPaint.getTextBounds(serialNO, 0, serialNO.length(), bounds);
		x = 608 - bounds.width();
		y += bounds.bottom + bounds.height();
		mCanvas.drawText(serialNO, x, y, serialNoPaint);
		y += 21;

		String columntitles[] = null;
		float ratios[] = null;

		int allContent = 0;

		if (mReceiptType == CateringReceipt) { // 堂食单

			columntitles = new String[2];
			columntitles[0] = "品名(规格)";
			columntitles[1] = "金额(元)";
			
			ratios = new float[2];
			ratios[0] = 1.0f;
			ratios[1] = 0.0f;
		} else if (mReceiptType == RetailReceipt) { // 外卖单

			columntitles = new String[4];
			columntitles[0] = "品名(规格)";
			columntitles[1] = "数量";
			columntitles[2] = "单元(元)";
			columntitles[3] = "金额(元)";

			ratios = new float[4];
			ratios[0] = 1.0f;
			ratios[1] = 0.0f;
			ratios[2] = 0.0f;
			ratios[3] = 0.0f;
		}

		int count = columntitles.length;
		// Width left for column content after both margins and the gaps between columns. For a
		// dine-in receipt: 640 - 64 - 10 = 566. For a takeaway receipt: 640 - 64 - 30 = 546.
		allContent = bmpWidth - 2 * hortMargin - (count - 1) * colHorSpace;
		x = bmpWidth - hortMargin;
		// Lays the titles out from right to left. The last title is right-aligned at 608, and each
		// earlier one ends colHorSpace to the left of the one after it. Title 0 is pinned to the
		// left margin.
		for (int i = count - 1; i >= 0; i--) {
			bounds = new Rect();
			tablePaint.getTextBounds(columntitles[i], 0, columntitles[i].length(), bounds);

			if (i == 0) {
				x = hortMargin;
			} else {
				if (i == count - 1) {
					x = 608 - (bounds.left + bounds.width());
				} else {
					x -= bounds.left + bounds.width();
				}
				// 记录每栏的宽度比例，剩余宽度归第一栏
				ratios[i] = ((float) (bounds.left + bounds.width())) / allContent;

				// Title 0 keeps whatever width the other columns leave. For example, if the
				// dine-in amount title measures 100 pixels, ratios[1] = 100/566 ≈ 0.177 and
				// ratios[0] ≈ 0.823.
				ratios[0] -= ratios[i];
			}

			y += bounds.bottom + bounds.height();

			if (mReceiptType == MyView.RetailReceipt && i == 1) { // 外卖单，第二列数量，线往下经过本文框，所以数量文本会被遮住，所以往下调整一些距离
				y += 8;
			}
			mCanvas.drawText(columntitles[i], x, y, tablePaint);
			
			// Undoes the baseline step and the 8-pixel nudge so that every title starts from the
			// same y.
			y -= bounds.bottom + bounds.height();
            if(mReceiptType == MyView.RetailReceipt && i == 1){ // 外卖单，第二列数量，线往下经过文本框，所以数量文本会被遮住，所以往下调整一些距离
            	y -= 8;
            }
			
			x -= colHorSpace;

			// After the loop this holds the height of the last title drawn, which is column 0. It
			// sets how far below the titles the rule is drawn.
			maxHeight = bounds.height();
		}

		// 画横线
		y += maxHeight + 18;

		startX = hortMargin;
		startY = y;
		endX = bmpWidth - hortMargin;
		endY = startY;
		mCanvas.drawLine(startX, startY, endX, endY, solidLinePaint);

		// 添加菜名
		y = startY + 3;

		// Adds up the parsed dish prices and the pack fee. It is printed in the total line.
		float total = 0.0f;  //订单总额
		
		if (mReceiptType == CateringReceipt) {

			int curX = hortMargin;
			int curY = y;
			bounds = new Rect();
			tablePaint.getTextBounds(dishName, 0, dishName.length(), bounds);
			// Wraps the dish name to column 0's width so a long name takes several lines and does
			// not run into the price column. The canvas is translated because StaticLayout draws
			// from the origin.
			StaticLayout dishNameLayout = new StaticLayout(dishName,
					tablePaint, (int) (ratios[0] * (bmpWidth - 2 * hortMargin)),
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
			mCanvas.translate(curX, curY);
			dishNameLayout.draw(mCanvas);
			mCanvas.translate(-curX, -curY);

			y += dishNameLayout.getHeight();

			// 总金额
			total += Float.parseFloat(dishPrice);

			bounds = new Rect();
			String content = String.format("%.2f", Float.parseFloat(dishPrice));
			tablePaint.getTextBounds(content, 0, content.length(), bounds);
			x = 608 - (bounds.left + bounds.width());
			// Price baselines sit 8 pixels above the bottom of the name block, so a price lines up
			// with the name's last line. The 8 is added back straight after drawing.
			y -= 8;
			mCanvas.drawText(content, x, y, tablePaint);
			y += 8;
		} else {

			// Each takeaway row prints the name, a quantity of 1 centred in its column, the unit
			// price centred, and the amount right-aligned. The amount is the same unit price.
			for (int i = 0; i < receiptDatas.size(); i++) {
				
				int curX = hortMargin;
				int curY = y;
				ReceiptData tmpItemData = receiptDatas.get(i); //菜品订单信息

				// 绘制菜名
				String nameStr = tmpItemData.getDishName();
				x = curX;
				y += 0;
				
				bounds = new Rect();
				tablePaint.getTextBounds(nameStr, 0, nameStr.length(), bounds);
				StaticLayout layout = new StaticLayout(nameStr,
						tablePaint, (int) (ratios[0] * (bmpWidth - 2 * hortMargin)),
						Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
				mCanvas.translate(curX, curY);
				layout.draw(mCanvas);
				mCanvas.translate(-curX, -curY);

				y += layout.getHeight();
				
				
				//绘制数量
				curX = hortMargin	+ (int) (ratios[0] * allContent) + colHorSpace;

				// Column content widths come from the ratios set during title layout, so a value
				// is centred under its title.
				int columnContetWidth = (int) (ratios[1] * allContent);
				String numStr = "1";
				x = curX;
				bounds = new Rect();
				tablePaint.getTextBounds(numStr, 0, numStr.length(), bounds);
				//使其中数量居中
				y -= 8;
				x = (int) (x + (columnContetWidth - (bounds.left + bounds.width())) * 0.5);
				mCanvas.drawText(numStr, x, y,
						tablePaint);
				y += 8;


				// 单元
				curX += columnContetWidth + colHorSpace;

				columnContetWidth = (int) (ratios[2] * allContent);
				dishPrice = String.format("%.2f", Float.parseFloat(tmpItemData.getDishPrice()));
				x = curX;
				bounds = new Rect();
				tablePaint.getTextBounds(dishPrice, 0, dishPrice.length(), bounds);
				//使其中单价居中
				x = (int) (x + (columnContetWidth - (bounds.left + bounds.width())) * 0.5);
				y -= 8;
				mCanvas.drawText(dishPrice, x, y, tablePaint);
				y += 8;

				// 金额
				curX += columnContetWidth + colHorSpace;
				
				String sumPrice = tmpItemData.getDishPrice();
				sumPrice = String.format("%.2f", Float.parseFloat(sumPrice));
				bounds = new Rect();
				// Measures sumPrice, using the character count of the formatted unit price as the
				// end index.
				tablePaint.getTextBounds(sumPrice, 0, dishPrice.length(), bounds);
				x = 608 - (bounds.left + bounds.width());
				y -= 8;
				mCanvas.drawText(sumPrice, x, y, tablePaint);
				y += 8;

				// Adds the price after it has been rounded to two decimals. For example, "3.456"
				// is added as 3.46.
				total += Float.parseFloat(dishPrice);
			}
		}

		// 绘制打包费信息
		Float packPriceF = Float.parseFloat(packPrice);
		// Draws the pack-fee row only when the parsed fee is not zero. For example, "0.00" skips
		// the row and adds nothing to the total.
		if (packPriceF.compareTo(0.00f) != 0) {

			String packPriceStr = "打包费";
			x = hortMargin;
			y += 35;
			bounds = new Rect();
			tablePaint.getTextBounds(packPriceStr, 0, packPriceStr.length(), bounds);
			y += bounds.height();
			mCanvas.drawText(packPriceStr, x, y, tablePaint);
			// Sets the cursor back so the fee value is placed from the label's starting y rather
			// than below the label.
			y -= bounds.height();
			String packPriceValueStr = String.format("%.2f", Float.parseFloat(packPrice));
			bounds = new Rect();
			tablePaint.getTextBounds(packPriceValueStr, 0, packPriceValueStr.length(), bounds);
			x = 608 - (bounds.right);
			y += bounds.bottom + bounds.height() + 5;
			mCanvas.drawText(packPriceValueStr, x, y, tablePaint);

			y -= 5;
			total += Float.parseFloat(packPrice);
		}

		// 画横线
		y += 18;
		startX = hortMargin;
		startY = y;
		endX = bmpWidth - hortMargin;
		endY = startY;
		mCanvas.drawLine(startX, startY, endX, endY, solidLinePaint);
		y = startY + 11;

		// 合计
		String totalStr = String.format("合计:%.2f", total);
		bounds = new Rect();
		tablePaint.getTextBounds(totalStr, 0, totalStr.length(), bounds);
		x = 608 - (bounds.right);
		y += bounds.height();
		mCanvas.drawText(totalStr, x, y, tablePaint);

		// 绘制客户信息
		y += 30;
		x = hortMargin;
		String telphoneStr = "电话：" + telphone;
		bounds = new Rect();
		infoTextPaint.getTextBounds(telphoneStr, 0, telphoneStr.length(), bounds);
		y += bounds.height();
		mCanvas.drawText(telphoneStr, x, y, infoTextPaint);

		// 绘制地址信息
		x = hortMargin;
		y += 10;
		bounds = new Rect();
		infoTextPaint.getTextBounds(addrTip, 0, addrTip.length(), bounds);
		y += bounds.height();
		mCanvas.drawText(addrTip, x, y, infoTextPaint);
		y -= bounds.height();
		// The address is indented to start 16 pixels after the end of the "地址：" label. The wrap
		// width passed to StaticLayout is based on the label's measured width.
		x = bounds.width() + hortMargin + 16; // 稍微向右移动一些
		Rect addrBounds = new Rect();
		infoTextPaint.getTextBounds(addr, 0, addr.length(), addrBounds);
		StaticLayout staticLayout2 = new StaticLayout(addr,
		infoTextPaint, bmpWidth - 2 * hortMargin - bounds.width() - 4,
		Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
		// Moves the address 7 pixels up so its first line sits level with the label's baseline.
		// The 7 is restored before the layout height is added.
		y -= 7;
		mCanvas.translate(x, y);
		staticLayout2.draw(mCanvas);
		mCanvas.translate(-x, -y);
		y += 7;
		y += staticLayout2.getHeight() + 30;

		// 绘制打印日期信息
		bounds = new Rect();
		datePaint.getTextBounds(printDate, 0, printDate.length(), bounds);
		x = 608 - (bounds.left + bounds.width());
		y += bounds.bottom + bounds.height();
		mCanvas.drawText(printDate, x, y, datePaint);
		y += 30;

		// 画横线
		startX = hortMargin;
		startY = y;
		endX = bmpWidth - hortMargin;
		endY = startY;
		mCanvas.drawLine(startX, startY, endX, endY, solidLinePaint);
		y = startY + 33;

		/**********************画二维码**********************/

		x = 475 - 5;
		// Top of the QR block. The final height is measured from here.
		int tmpY = y;
		Bitmap qrCodeBitmap = decodeResource(getResources(), R.drawable.code_266);
		Rect src = new Rect(0, 0, qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight());
		// Draws the QR image at half its pixel size, starting at x 470.
		Rect dst = new Rect(x, y, qrCodeBitmap.getWidth() / 2 + 470, qrCodeBitmap.getHeight() / 2 + y);
		mCanvas.drawBitmap(qrCodeBitmap, src, dst, imagePaint);

		// 计算二维码空白处的高度
		float blankHeight = 0.0f;
		bounds = new Rect();
		Bitmap arrow = decodeResource(getResources(), R.drawable.right_arrow);
		Bitmap titleBitmap = decodeResource(getResources(), R.drawable.xiaopiao_logo);
		Bitmap jiandaoBitmap = decodeResource(getResources(), R.drawable.jiandao);
		imagePaint.getTextBounds(scanTip, 0, scanTip.length(), bounds);
		
		// Height of the logo, tip text and arrow stacked together plus 25 pixels of spacing. It is
		// used to centre that stack roughly beside the QR code.
		blankHeight += bounds.bottom + bounds.height() + arrow.getHeight() + 25 + titleBitmap.getHeight();

		// 绘制扫码下载标志
		y += (qr_code_size - blankHeight) * 0.3;

		x = 342 - 48;
		src = new Rect(0, 0, titleBitmap.getWidth(), titleBitmap.getHeight());
		// The logo and the arrow below are both drawn at half size, starting at x 294.
		dst = new Rect(x, y, titleBitmap.getWidth() / 2 + 294, titleBitmap.getHeight() / 2 + y);
		mCanvas.drawBitmap(titleBitmap, src, dst, imagePaint);

		y = y + titleBitmap.getHeight() / 2 + 15;

		// 绘制扫码提示
		y += bounds.bottom + bounds.height() / 2;
		mCanvas.drawText(scanTip, x, y, scanTextPaint);
		y += 8;

		// 绘制向右箭头
		src = new Rect(0, 0, arrow.getWidth(), arrow.getHeight());
		dst = new Rect(x, y, arrow.getWidth() / 2 + 294, arrow.getHeight() / 2 + y);
		mCanvas.drawBitmap(arrow, src, dst, imagePaint);
		y = y + jiandaoBitmap.getHeight() + 5;

		// 绘制剪刀图标
		x = 10;
		src = new Rect(0, 0, jiandaoBitmap.getWidth(), jiandaoBitmap.getHeight());
		// Draws the scissors icon at three quarters of its size, at the left edge.
		dst = new Rect(x, y, jiandaoBitmap.getWidth() * 3 / 4 + x, jiandaoBitmap.getHeight() * 3 / 4 + y);
		mCanvas.drawBitmap(jiandaoBitmap, src, dst, imagePaint);

		y += 31;
		startX = hortMargin;
		startY = y;
		endX = bmpWidth;
		endY = startY;
		mCanvas.drawLine(startX, startY, endX, endY, dashLinePaint);
        
		y += 10;
        // Overwrites the cursor. The height reported is the QR block's top plus the QR bitmap's
        // full pixel height plus 100, not the position of the cut line.
        y = tmpY + qrCodeBitmap.getHeight() + 100;

		receiptResult.setReceiptBitmap(mBackgroundBitmap);
        receiptResult.setHeight(y);
		return receiptResult;
	}

	/**
	 * 根据条码数据绘制条码图片，format 参数不参与绘制
	 * 
	 * @param contents
	 * @param format
	 * @param desiredWidth
	 * @param desiredHeight
	 * @return
	 */

	protected static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) {
		// EAN128AutoStr 中每个字符表示一条线（或空白）的宽度
		String EAN128AutoStr = DishOrderClient.DOGenerateBarCodeData(contents, DishOrderClient.EAN128Auto);

		// Each character of the string is one digit giving the width of a bar or a space in
		// modules. Adding them up gives the total width in modules.
		char[] chars = new char[EAN128AutoStr.length()];
		int realBarcodeWidth = 0;
		EAN128AutoStr.getChars(0, EAN128AutoStr.length(), chars, 0);
		for (int i = 0; i < EAN128AutoStr.length(); i++) {
			int w = chars[i] - '0';
			realBarcodeWidth += w;
		}
		// Pixels per module, so the bar code fills desiredWidth exactly. For example, for "2112"
		// with desiredWidth 300, the sum is 6 and each module is 50 pixels.
		float widthPerPixel = (float) desiredWidth / (float) realBarcodeWidth;

		Bitmap bitmap = Bitmap.createBitmap(desiredWidth, desiredHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);

		float x = 0;

		for (int i = 0; i < chars.length; i++) {
			float w = (chars[i] - '0') * widthPerPixel;

			// Even positions are bars and odd positions are spaces, which are left undrawn. In the
			// "2112" example, bars cover 0 to 100 and 150 to 200.
			if ((i & 0x01) == 0) // only draw even char
			{
				RectF r = new RectF(x, 0, x + w, desiredHeight);
				canvas.drawRect(r, paint);
			}
			x += w;
		}

		return bitmap;
	}

	/**
	 * 按条码类型生成条码图片
	 * 
	 * @param contents
	 * @param desiredWidth
	 * @param desiredHeight
	 * @param barType
	 * @return
	 * @throws WriterException
	 */

	public static Bitmap encode2dAsBitmap(String contents, int desiredWidth,
			int desiredHeight, int barType) throws WriterException {

		// Only updates the shared barcodeFormat field. encodeAsBitmap does not use the format, so
		// barType does not change the image produced.
		if (barType == 1) {
			barcodeFormat = BarcodeFormat.CODE_128;
		} else if (barType == 2) {
			barcodeFormat = BarcodeFormat.QR_CODE;
		}
		return (encodeAsBitmap(contents, barcodeFormat, desiredWidth,
				desiredHeight));
	}

	/**
	 * Caches typefaces by asset path for the life of the process.
	 */
	public static class TypeFaces {
		private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

		public static Typeface getTypeFace(Context context, String assetPath) {
			synchronized (cache) {
				// A failed load returns null and caches nothing, so the next call tries to load
				// the asset again. Holding the lock on the cache means concurrent callers load
				// each path only once.
				if (!cache.containsKey(assetPath)) {
					try {
						Typeface t = Typeface.createFromAsset(context.getAssets(), assetPath);
						cache.put(assetPath, t);
					} catch (Exception e) {
						Log.e("TypeFaces", "Typeface not loaded.");
						return null;
					}
				}
				return cache.get(assetPath);
			}
		}
	}
}
