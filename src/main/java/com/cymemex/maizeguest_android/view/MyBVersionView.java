/*
 * Renders an order receipt into a 384-pixel-wide bitmap for a thermal printer and lets callers
 * take the finished image. A data constructor stores either one item (catering layout) or a list
 * (retail layout), then builds the paints. It draws at once through draw into canvasMethod.
 * canvasMethod lays the sections out top to bottom on a running y, built from text bounds, bitmap
 * sizes and fixed gaps, and ends by storing that y in mY. initPaintTools uses mY to redraw on a
 * taller bitmap, and getBitmap uses it to crop before recycling the backing bitmap. Static helpers
 * turn DishOrderClient's bar-width digits into a barcode image and cache typefaces loaded from
 * assets.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * 自定义盖店使用的热敏打印View
 */
public class MyBVersionView extends View {

    /**
     * Values for mReceiptType. The catering layout has two table columns and prints only the first
     * item; the retail layout has four columns and one row per list item.
     */
    public static int CateringReceipt = 0;  // 表示餐饮小票
    public static int RetailReceipt   = 1;  // 表示零售小票

    /**
     * Starting height only: initPaintTools replaces it with mY when the drawn receipt is taller
     * than 1200 pixels.
     */
    private int mheight    = 1200;   // 最终生成的bitmap的高度,固定大小
    /**
     * Full print width; every centred and right-aligned x in canvasMethod is computed against it.
     */
    private int mWidth     = 384;    // 最终生成的bitmap的宽度,固定大小

    /**
     * Items to print. Store name, order number, packing fee, phone and address are read from
     * element 0, whatever the receipt type.
     */
    public ArrayList<OrderItemDataType> orderItemDataTypes = new ArrayList<>();

    /**
     * Chooses which table canvasMethod draws. Only the two data constructors set it.
     */
    private int mReceiptType;

    private Paint serialNoPaint;     // 流水号画笔
    private Paint shopNamePaint;     // 店名大标题画笔
    private Paint subTitlePaint;     // 店名小标题画笔

    private Paint imagePaint;        // 结尾部分图片画笔

    private Paint dotLinePaint;      // 虚线画笔

    private Paint linePaint;         // 实线画笔

    private TextPaint infoPaint;     // 支付信息文字画笔

    private TextPaint tablePaint;    // 表格内部文字画笔

    private Paint printDatePaint;    // 下方打印时间画笔

    private Paint scanTipPaint;      // 底部"扫描下载App"文字画笔


    /**
     * Bottom of the last drawn content, written as the final step of canvasMethod. It becomes the
     * grown bitmap height and the crop height in getBitmap; it stays 0 when the item list is
     * empty.
     */
    private int mY;
    private SurfaceHolder mHolder;
    private Thread mThread;
    /**
     * Canvas over mBackgroundBitmap. canvasMethod's parameter has the same name and shadows it, so
     * drawing goes to whatever canvas draw was given.
     */
    private Canvas mCanvas;
    Bitmap mBackgroundBitmap;

    /**
     * Inflation constructors create no paints or bitmap and leave the item list empty, so
     * canvasMethod draws nothing for such a view.
     */
    public MyBVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBVersionView(Context context, AttributeSet attrs,
                          int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Catering receipt for a single item. The item and type must be set before initPaintTools,
     * because that call draws immediately and reads both.
     */
    public MyBVersionView(Context context, OrderItemDataType orderItemDataType) {
        super(context);
        orderItemDataTypes.add(orderItemDataType);
        mReceiptType = CateringReceipt;
        initPaintTools(context);
    }

    /**
     * Retail receipt: the given items are added to this view's own list, one table row each.
     */
    public MyBVersionView (Context context, List<OrderItemDataType> orderItemDataType) {
        super(context);
        orderItemDataTypes.addAll(orderItemDataType);
        mReceiptType = RetailReceipt;
        initPaintTools(context);

    }

    /**
     * 初始化所有画笔
     */
    private void initPaintTools(Context context) {
        /**
         * 获取字体效果
         */
        Typeface font = Typeface.create("宋体", Typeface.NORMAL);


        /**
         * 流水号画笔
         */
         serialNoPaint = new Paint();
         serialNoPaint.setColor(Color.BLACK);
         serialNoPaint.setTextSize(20);
         serialNoPaint.setTypeface(font);



        /**
         * 店铺大标题画笔
         */
        shopNamePaint = new Paint();
        shopNamePaint.setColor(Color.BLACK);
        shopNamePaint.setTextSize(40);
        shopNamePaint.setTypeface(font);


        /**
         * 店铺小标题画笔
         */
        subTitlePaint = new Paint();
        subTitlePaint.setColor(Color.BLACK);
        subTitlePaint.setTextSize(22);
        subTitlePaint.setTypeface(font);


        /**
         * 小票最下端图片部分画笔
         */

        imagePaint = new Paint();
        imagePaint.setColor(Color.BLACK);
        imagePaint.setTextSize(19);
        imagePaint.setTypeface(font);


        /**
         * 用户信息部分画笔
         */
        infoPaint = new TextPaint();
        infoPaint.setColor(Color.BLACK);
        infoPaint.setTextSize(28);
        infoPaint.setTypeface(font);

        /**
         * 购买表格内部文字画笔
         */
        tablePaint = new TextPaint();
        tablePaint.setColor(Color.BLACK);
        tablePaint.setTextSize(26);
        tablePaint.setTypeface(font);

        /**
         * 详单下方打印时间画笔
         */
        TypeFaces.getTypeFace(context,"fonts/ocrb.ttf");
        printDatePaint = new Paint();
        printDatePaint.setColor(Color.BLACK);
        printDatePaint.setTextSize(22);
        printDatePaint.setTypeface(font);

        /**
         * 横向实线画笔
         */
        linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(3);
        linePaint.setTypeface(font);

        /**
         * 横向虚线画笔
         */
        dotLinePaint = new Paint();
        dotLinePaint.setColor(Color.BLACK);
        dotLinePaint.setStrokeWidth(3);
        // The array gives a 6-pixel dash followed by a 6-pixel gap, with a phase of 1, for the cut
        // line at the bottom.
        PathEffect effect = new DashPathEffect(new float[]{6,6}, 1);
        dotLinePaint.setPathEffect(effect);

        /**
         * 底部"扫描下载App"的画笔
         */
        scanTipPaint = new TextPaint();
        scanTipPaint.setColor(Color.BLACK);
        scanTipPaint.setTextSize(23);
        scanTipPaint.setTypeface(font);



        mBackgroundBitmap = Bitmap.createBitmap(mWidth,mheight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBackgroundBitmap);
        mCanvas.drawColor(Color.WHITE);
        // Draws the whole receipt onto the 384x1200 bitmap right away, so the image exists
        // before the view is ever laid out. This call is also what sets mY, so it must stay after
        // every paint above has been created. A taller receipt is drawn again on a taller bitmap.
        this.draw(mCanvas);
        // Example: if the items push mY to 1350, the 1200-high bitmap is recycled and a 384x1350
        // one is drawn from scratch. Layout never reads the bitmap height, so the second pass ends
        // at the same mY.
        if (mY > mheight) {
            mBackgroundBitmap.recycle();
            mheight = mY;
            mBackgroundBitmap = Bitmap.createBitmap(mWidth,mheight, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBackgroundBitmap);
            mCanvas.drawColor(Color.WHITE);
            this.draw(mCanvas);
        }

    }



    /**
     * Replaces View.draw without calling super, so no background is drawn; the same code paints
     * the screen and the offscreen bitmap.
     */
    @Override
    public void draw(Canvas canvas)
    {
        canvasMethod(canvas);


    }
    /**
     * 截取已绘制的小票区域, 并回收原始bitmap
     */
    public Bitmap getBitmap()
    {
        // Takes the top mY rows at full width. The backing bitmap is recycled afterwards, so this
        // should be the last use of it.
        Bitmap mBitMap = Bitmap.createBitmap(mBackgroundBitmap, 0, 0, mWidth, mY);
        if (mBackgroundBitmap != null) {

            mBackgroundBitmap.recycle();
        }
        return mBitMap;
    }



    /**
     * bitmap高清无缩放模糊问题
     */
    private Bitmap decodeResource(Resources r, int resource) {
        // Opening the resource fills value.density with the density of the folder the drawable
        // came from. Setting it as the target density makes decoding skip density scaling, so the
        // logo keeps its pixel size on the receipt.
        TypedValue value = new TypedValue();
        r.openRawResource(resource, value);
        BitmapFactory.Options loadBitmapOptions = new BitmapFactory.Options();

        loadBitmapOptions.inTargetDensity = value.density;
        Bitmap bm = BitmapFactory.decodeResource(r, resource, loadBitmapOptions);

        return bm;
    }

    /**
     * Positions are baselines: getTextBounds returns a negative top and a positive bottom relative
     * to the baseline. Each section adds its measured height plus a fixed gap to startY, and the
     * next section starts from there.
     */
    public void canvasMethod(Canvas mCanvas) {

            if (orderItemDataTypes.size() > 0) {
                /**
                 * 要显示的表格中的所有文字
                 */
                OrderItemDataType orderItemDataType = orderItemDataTypes.get(0);
                String subShopTitle = "《***欢迎光临***》";
                String storeNo = orderItemDataType.getOrderNo();
                String storeName = orderItemDataType.getStoreName();
                String packPrice = orderItemDataType.getPackPrice();
                String dishPrice = orderItemDataType.getPrice();
                orderItemDataType.getItemNo();
                orderItemDataType.getGiftName();
                String dishName = orderItemDataType.getDishName();
                String telphone = orderItemDataType.getCusTelPhone();
                String addr = orderItemDataType.getOrderAddress();

                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm ");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                formatter.format(curDate);
                // Keeps the last six characters of the order number; a number shorter than six
                // characters makes substring throw.
                String orderNoStr = "流水号:" + storeNo.substring(storeNo.length() - 6,storeNo.length());
                String addrTip = "地址:";
                String pat1 = "yyyy.MM.dd HH:mm";
                SimpleDateFormat sdf1 = new SimpleDateFormat(pat1);
                // The print time is taken on each draw, so a redraw after a minute boundary shows
                // a later time.
                String printDate = sdf1.format(new Date());
                String scanTip = "扫描下载APP";

                String serialNO = orderNoStr;

                int StartY = 0;
                int StartX = 0;
                int endY = 0;

                // Left margin for the table and info lines; with 0 they start at the paper edge.
                int qrMargin = 0;


                /**
                 * 绘制大标题
                 */
                Rect shopTitleBounds = new Rect();

                // 由字符串文字个数, 字大小, 取得文字绘制区域大小
                shopNamePaint.getTextBounds(storeName, 0, storeName.length(), shopTitleBounds);

                // 计算绘制位置
                int xStart=(int)((mWidth- shopTitleBounds.width())*0.5);  // 计算x轴位置
                // Baseline is the text's descent plus its height plus 30. Example: bounds top -30,
                // bottom 8 (height 38) gives a baseline at 76, so the glyphs' top sits at 46.
                int yStart=shopTitleBounds.bottom+shopTitleBounds.height() + 30; //计算y轴位置

                // 绘制到画布对应位置
                mCanvas.drawText(storeName,xStart,yStart, shopNamePaint);


                /**
                 * 绘制小标题(《欢迎光临》)
                 */
                int subxStart=(int)((mWidth- shopTitleBounds.width())*0.5);
                Rect subTitleBounds = new Rect();
                // 由字符串文字个数, 字大小, 取得文字绘制区域大小
                subTitlePaint.getTextBounds(subShopTitle, 0, subShopTitle.length(), subTitleBounds);

                // The subtitle baseline is measured down from the title's baseline, so a larger
                // store-name font pushes it lower.
                int subyStart=yStart+subTitleBounds.bottom+subTitleBounds.height()+5;
                // Centred by the subtitle's own width, not the title's.
                int subxStart2=(int)((mWidth- subTitleBounds.width())*0.5);
                mCanvas.drawText(subShopTitle,subxStart2,subyStart, subTitlePaint);

                /**
                 * 绘制流水号
                 */
                // 获取文字区域大小
                Rect serialnoBounds = new Rect();
                serialNoPaint.getTextBounds(serialNO, 0, serialNO.length(), serialnoBounds);
                // 居右显示

                int serialnoX = mWidth - serialnoBounds.width();
                // Right-aligned, 21 pixels below the subtitle plus the number's own descent and
                // height.
                int serialnoY = subyStart + 21 + serialnoBounds.bottom+serialnoBounds.height();

                mCanvas.drawText(serialNO, serialnoX,serialnoY,serialNoPaint);

                /**
                 * 绘制表头部分,格式表单
                 */

                // 定义变量tableY来表示下一部分绘制开始的位置,因为不知道字符串大小, tableY并不为定值.
                int tableY = serialnoY + 21;

                // 表头各项
                String[] retailReceiptHeader = null;
                // Share of contentAreaWidth per column. Column 0 starts at 1, and each other
                // column's share is subtracted from it, so the product name gets whatever width
                // the other headers leave.
                float[]  headerOverOne = null; // coefficient
                if (mReceiptType == CateringReceipt) {
                    retailReceiptHeader = new String[]{
                            "品名(规格)", "金额(元)"
                    };
                    headerOverOne = new float[]{
                            1, 0
                    };
                }
                else if (mReceiptType == RetailReceipt) {
                    retailReceiptHeader = new String[]{
                            "品名(规格)", "数量", "单元(元)", "金额(元)"
                    };
                    headerOverOne = new float[]{
                            1, 0, 0, 0
                    };
                }

                // 2 for catering, 4 for retail.
                int headerNumber = retailReceiptHeader.length;

                // 计算指标
                final int HEADER_SEPERATOR_INTERVAL = 10;
                int horInterval = HEADER_SEPERATOR_INTERVAL;
                // Width left after the gaps between columns: retail 384 - 3*10 = 354, catering 384
                // - 10 = 374.
                int contentAreaWidth = mWidth - (headerNumber - 1) * horInterval;

                int startX = mWidth - qrMargin;
                int startY = tableY;

                int tableHeaderHeight = 0;
                // 下面绘制表头部分
                for (int index = headerNumber - 1; index >= 0; -- index) {
                    Rect headerBounds = new Rect();
                    tablePaint.getTextBounds(retailReceiptHeader[index], 0,
                            retailReceiptHeader[index].length(), headerBounds);

                    // 从最后一列开始绘制(Tip: 绘制时候,x的取值就是对齐右方的)
                    if (index != 0) {
                        if (index == headerNumber - 1) {
                            startX = mWidth - (headerBounds.left + headerBounds.width());
                        } else {
                            startX = startX - (headerBounds.left + headerBounds.width());
                        }
                        // update if not the first column.
                        headerOverOne[index] = ((float)headerBounds.left + headerBounds.width() ) / contentAreaWidth;
                        headerOverOne[0] -= headerOverOne[index];
                    }
                    else
                    // 第一列左对其
                    {
                        startX = qrMargin;
                    }

                    // The baseline is lowered only for this draw and restored afterwards, so every
                    // header starts from the same table top. In the retail layout the "数量" header
                    // alone sits 8 pixels lower.
                    startY += headerBounds.bottom + headerBounds.height();
                    if (mReceiptType == RetailReceipt && index == 1)
                        startY += 8;
                    mCanvas.drawText(retailReceiptHeader[index], startX, startY,
                            tablePaint);
                    startY -= headerBounds.bottom + headerBounds.height();
                    if (mReceiptType == RetailReceipt && index == 1)
                        startY -= 8;
                    // After the loop this holds the height of column 0's header, since index 0 is
                    // drawn last.
                    tableHeaderHeight = headerBounds.height();
                    startX -= horInterval;
                }




                /**
                 * 绘制横线分割线
                 */
                startY += (tableHeaderHeight + 12);
                StartY = startY;
                StartX = qrMargin;
                endY = startY;
                mCanvas.drawLine(StartX, StartY, mWidth - qrMargin, endY, linePaint);

                /**
                 * 绘制表格具体商品及购置信息
                 */

                float sumPrice = 0;
                int tableItemMargin = 3;

                startX = qrMargin;
                startY += tableItemMargin;
                // 每一件商品的处理.
                if (mReceiptType == CateringReceipt)
                {
                    startX = qrMargin;

                    Rect dishNameBounds = new Rect();
                    tablePaint.getTextBounds(dishName, 0, dishName.length(), dishNameBounds);

                     //无品类排列
                    StaticLayout layout = new StaticLayout(dishName,tablePaint, (int) (headerOverOne[0] * mWidth),
                            Layout.Alignment.ALIGN_NORMAL,1,0,true);

                    mCanvas.translate(startX, startY);
                    layout.draw(mCanvas);
                    mCanvas.translate(-startX,-startY);

                    // startY is now the bottom of the wrapped name block.
                    startY += layout.getHeight();

                    // 写入金额
                    {
                        Rect productPriceBounds = new Rect();
                        // The price string must parse as a float, or this throws; it is shown with
                        // two decimals.
                        String productPriceString = String.format("%.2f",Float.parseFloat(dishPrice));
                        // 还是get数字的宽度信息
                        tablePaint.getTextBounds(productPriceString, 0,
                                productPriceString.length(),
                                productPriceBounds);
                        // 绘制数据
                        startX = mWidth - (productPriceBounds.left + productPriceBounds.width());
                        // The baseline goes 8 pixels above the bottom of the name block, which
                        // puts the price on the name's last line. The offset is then undone.
                        startY -= 8;
                        mCanvas.drawText(productPriceString, startX, startY, tablePaint);
                        startY += 8;
                    }


                    // Catering total: this one price, plus the packing fee added further down.
                    sumPrice += Float.parseFloat(dishPrice);

                } else {

                    // One row per item, each drawn like the catering row, plus centred quantity
                    // and unit-price columns.
                    for(int i = 0; i < orderItemDataTypes.size(); ++i) {
                        startX = qrMargin;

                        OrderItemDataType itemDataType = orderItemDataTypes.get(i);
                        /**
                         * 写入品名
                         */
                        {
                            startX = qrMargin;

                            String productName = itemDataType.getDishName();
                            Rect productNameBounds = new Rect();
                            tablePaint.getTextBounds(productName, 0, productName.length(), productNameBounds);

                             //无品类排列
                            StaticLayout layout = new StaticLayout(productName,tablePaint, (int) (headerOverOne[0] * mWidth),
                                    Layout.Alignment.ALIGN_NORMAL,1,0,true);

                            mCanvas.translate(startX, startY);
                            layout.draw(mCanvas);
                            mCanvas.translate(-startX,-startY);

                            startY += layout.getHeight();



                        }

                        /**
                         * 写入数量
                         */
                        {
                            // Column 1 starts after column 0's width and one gap. The value is
                            // then centred within the column's share of contentAreaWidth.
                            startX = (int) (contentAreaWidth * headerOverOne[0]) + horInterval + qrMargin;
                            int widthModHead = (int) (contentAreaWidth * headerOverOne[1]);
                            // Quantity is always printed as 1, so a repeated product shows as
                            // separate rows.
                            String amountString = "1";
                            Rect productNumBounds = new Rect();
                            tablePaint.getTextBounds(amountString, 0, amountString.length(), productNumBounds);
                            startY -= 8;
                            startX += (widthModHead - (productNumBounds.left + productNumBounds.width())) * 0.5;
                            mCanvas.drawText(amountString, startX, startY, tablePaint);
                            startY += 8;
                        }


                        /**
                         * 写入单价
                        */
                        {
                            // Column 2 starts after columns 0 and 1 plus two gaps. The price is
                            // centred in its share, like the quantity.
                            startX = (int) (contentAreaWidth * headerOverOne[0]) + horInterval + qrMargin + horInterval +
                                    (int)(contentAreaWidth * headerOverOne[1]);
                            int widthModHead = (int) (contentAreaWidth * headerOverOne[2]);
                            String productPrice = itemDataType.getPrice();
                            Rect productPriceBounds = new Rect();
                            String productPriceString = String.format("%.2f",Float.parseFloat(productPrice));
                            // 还是get数字的宽度信息
                            tablePaint.getTextBounds(productPriceString, 0,
                                    productPriceString.length(),
                                    productPriceBounds);
                            // 绘制数据
                            startX += (widthModHead - (productPriceBounds.left + productPriceBounds.width())) * 0.5;
                            startY -= 8;
                            mCanvas.drawText(productPriceString, startX, startY, tablePaint);
                            startY += 8;

                        }

                        /**
                         * 写入金额
                         */
                        {
                            startX = (int) (contentAreaWidth * headerOverOne[0]) + horInterval + qrMargin + horInterval +
                                    (int)(contentAreaWidth * headerOverOne[1]) + horInterval + (int)(contentAreaWidth * headerOverOne[2]);
                            String productPrice = itemDataType.getPrice();
                            String productPriceString = String.format("%.2f",Float.parseFloat(productPrice));
                            Rect productPriceBounds = new Rect();
                            // 还是get数字的宽度信息
                            tablePaint.getTextBounds(productPriceString, 0, productPriceString.length(), productPriceBounds);
                            // 绘制数据
                            startX = mWidth - (productPriceBounds.left + productPriceBounds.width());
                            startY -= 8;
                            mCanvas.drawText(productPriceString, startX, startY, tablePaint);
                            startY += 8;

                        }

                        // The running total adds each row's price once.
                        sumPrice += Float.parseFloat(itemDataType.getPrice());
                    }
                }

                /**
                 * 绘制打包部分提示及打包费
                 */

                Float packPriceObject = Float.parseFloat(packPrice);
                // A fee of exactly zero skips the whole packing section and adds nothing to the
                // total; a non-numeric fee throws when parsed above.
                if (packPriceObject.compareTo(0.f) != 0) {

                    String packTip = "打包费";
                     /**
                        *  提示写在左边
                       */
                    startX = qrMargin;
                    startY = startY+35;
                    Rect packTipBounds = new Rect();
                    tablePaint.getTextBounds(packTip, 0, packTip.length(), packTipBounds);
                    startY += packTipBounds.height();
                    // The label's baseline is its height below a point 35 pixels under the table
                    // rows; startY is then returned to that point.
                    mCanvas.drawText(packTip, startX, startY, tablePaint);

                    startY-= packTipBounds.height();
                    /**
                        * 打包费金额写入
                    */
                    String packPriceString;

                    packPriceString = String.format("%.2f",Float.parseFloat(packPrice));

                    Rect packPriceBounds = new Rect();
                    tablePaint.getTextBounds(packPriceString, 0, packPriceString.length(), packPriceBounds);
                    // 绘制数据
                    startX = mWidth - packPriceBounds.right;
                    // The fee's baseline is measured from the same point but adds descent and 5
                    // more pixels, so it sits a little lower than the label.
                    startY += packPriceBounds.bottom+packPriceBounds.height() + 5;
                    mCanvas.drawText(packPriceString, startX, startY, tablePaint);
                    startY-= 5;

                    // update the sumPrice;
                    sumPrice += Float.parseFloat(packPrice);
                }


                /**
                 * 打印分割线
                 */

                StartX = qrMargin;
                // The rule is 18 pixels below wherever the table or packing section ended.
                StartY = startY+18;
                endY = StartY;
                mCanvas.drawLine(StartX, StartY, mWidth - qrMargin, endY, linePaint);

                /**
                 * 计算、实时打印总价
                 */
                startY = StartY + 11;

                // The total is built from the same float prices that were printed, so it matches
                // the printed rows up to float rounding.
                String totalPrice = String.format("合计:%.2f", sumPrice);

                // 居右显示
                Rect sumPriceBounds = new Rect();
                tablePaint.getTextBounds(totalPrice, 0, totalPrice.length(), sumPriceBounds);

                // Uses bounds.right, the right edge of the measured text, to align flush right.
                startX = (mWidth - sumPriceBounds.right);
                startY += sumPriceBounds.height();

                mCanvas.drawText(totalPrice, startX, startY, tablePaint);




                /**
                 * 以下打印电话信息
                 */
                startY+=30;
                startX = qrMargin;

                String tele = "电话:"+telphone;
                Rect teleBounds = new Rect();

                // The phone line uses the larger info font, 30 pixels below the total.
                infoPaint.getTextBounds(tele, 0, tele.length(), teleBounds);
                startY += teleBounds.height();
                mCanvas.drawText(tele, startX, startY, infoPaint);

                /**
                 * 以下打印地址信息
                 */
                startX = qrMargin;
                startY+=10;
                Rect addrTipBounds = new Rect();

                infoPaint.getTextBounds(addrTip, 0, addrTip.length(), addrTipBounds);
                startY += addrTipBounds.height();
                mCanvas.drawText(addrTip, startX, startY, infoPaint);
                // startY goes back to the label's top so the wrapped address can start level with
                // it.
                startY -= addrTipBounds.height();
                // The address column begins just right of the "地址:" label.
                startX = qrMargin + addrTipBounds.width();
                Rect addBounds = new Rect();

                infoPaint.getTextBounds(addr, 0, addr.length(), addBounds);

                //无品类排列
                StaticLayout layout = new StaticLayout(addr,infoPaint, mWidth-addrTipBounds.width() - 4,
                        Layout.Alignment.ALIGN_NORMAL,1,0,true);

                // Raises the address block by 4 pixels while drawing so its first line lines up
                // with the label; the offset is undone afterwards.
                startY -= 4;
                mCanvas.translate(startX, startY);
                layout.draw(mCanvas);
                mCanvas.translate(-startX,-startY);
                startY += 4;

                // Continues 30 pixels below the last address line.
                startY=startY+layout.getHeight()+30;



                Rect printDateBounds = new Rect();
                printDatePaint.getTextBounds(printDate, 0, printDate.length(), printDateBounds);
                // 居右显示
                startX = mWidth - (printDateBounds.left + printDateBounds.width());
                startY += printDateBounds.bottom + printDateBounds.height();
                mCanvas.drawText(printDate, startX, startY, printDatePaint);
                startY+=30;
                /**
                 * 绘制实线
                 */
                StartX = qrMargin;
                StartY = startY;
                endY = StartY;
                mCanvas.drawLine(StartX, StartY, mWidth - qrMargin, endY, linePaint);

                /***
                 * 绘制底部图片信息
                 */
                startY+=28;
                startX = 0;

                // qrCodeSize only feeds the logo offset formula below; titleHeight is part of the
                // blank space under the dashed line.
                int qrCodeSize  = 162;
                int titleHeight = 38;
                int qrLittleMargin = 12;
                Rect orientationHintBounds = new Rect();


                // The three drawables are decoded on every draw at their unscaled pixel size.
                Bitmap logoBitmap = decodeResource(getResources(), R.drawable.candaoxindao);
                Bitmap yumikeLogoBitmap = decodeResource(getResources(), R.drawable.xiaopiao_logo_small);
                Bitmap jiandao = decodeResource(getResources(), R.drawable.jiandao);


                /**
                 * 绘制底部两个Logo, 高度按"扫描下载APP"文字区域计算
                 */
                float layoutHeight = 0;
                {

                    scanTipPaint.getTextBounds(scanTip, 0, scanTip.length(), orientationHintBounds);
                    // The "扫描下载APP" text is only measured here. Its height, 25 pixels and the
                    // small logo's height make up layoutHeight.
                    layoutHeight += orientationHintBounds.bottom+orientationHintBounds.height() + 25 + yumikeLogoBitmap.getHeight();

                    // Shifts the logos by a tenth of the gap between 162 and layoutHeight.
                    // Example: layoutHeight 120 moves them down 4 pixels, while a layoutHeight
                    // over 162 moves them up.
                    startY = (int) (startY + (qrCodeSize - layoutHeight) * 0.1);

                    // The small logo sits three quarters of the big logo's width plus 10 pixels in
                    // from the left, scaled to 11/16 and raised 8 pixels. The big logo is drawn at
                    // x = 12, scaled to 13/20.
                    startX = logoBitmap.getWidth()*3/4 + 10;
                    Rect src = new Rect(0, 0, yumikeLogoBitmap.getWidth(), yumikeLogoBitmap.getHeight());
                    Rect dst = new Rect(startX, startY - 8,
                            yumikeLogoBitmap.getWidth()*11/16 + startX,
                            yumikeLogoBitmap.getHeight()*11/16 + startY - 8);
                    mCanvas.drawBitmap(yumikeLogoBitmap, src, dst, imagePaint);
                    startX = qrLittleMargin;
                    src = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
                    dst = new Rect(startX, startY,
                            logoBitmap.getWidth()*13/20 + startX,
                            logoBitmap.getHeight()*13/20 + startY);
                    mCanvas.drawBitmap(logoBitmap, src, dst, imagePaint);
                    // Advances by half the small logo's unscaled height plus 30, not by the height
                    // actually drawn.
                    startY += yumikeLogoBitmap.getHeight()/2 + 30;
                }

                /**
                 * 绘制剪刀
                 */
                startX = qrMargin;
                Rect src = new Rect(0, 0, jiandao.getWidth(), jiandao.getHeight());
                // The scissors image is drawn at half size at the left margin, just above the
                // dashed cut line.
                Rect dst = new Rect(startX, startY, startX + jiandao.getWidth()/2,
                        startY + jiandao.getHeight()/2);
                mCanvas.drawBitmap(jiandao, src, dst, imagePaint);


                startY += 22;

                StartX = qrMargin;
                StartY = startY;
                endY = StartY;
                mCanvas.drawLine(StartX, StartY, mWidth - qrMargin, endY, dotLinePaint);

                /**
                 * 记录小票最终高度
                 */
                {

                    // Leaves blank paper under the dashed line. mY becomes the crop height used by
                    // getBitmap and must not go past the bitmap height.
                    startY += titleHeight + 60;


                    // Stored last, so it reflects the whole drawn height; initPaintTools reads it
                    // right after draw returns.
                    mY = startY;

                }

           }
    }

    /**
     * Builds a one-row barcode image from a string of digits, where each digit is a width in units
     * and bars and spaces alternate, starting with a bar. Spaces are not painted, so they stay
     * transparent in the new ARGB_8888 bitmap.
     */
    protected static  Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth,
                                            int desiredHeight) {
        // The drawn pattern comes from this digit string alone.
        String encodeBarcodes = DishOrderClient.DOGenerateBarCodeData(contents, DishOrderClient.EAN128Auto);
        int realBarcodeWidth = 0;
        char chars[] = new char[encodeBarcodes.length()];
        encodeBarcodes.getChars(0, encodeBarcodes.length(), chars, 0);
        // Sums the digit widths into the total units the image must span.
        for (int i = 0; i < encodeBarcodes.length(); i ++) {
            int w = (chars[i] - '0');
            realBarcodeWidth += w;
        }

        // Scale factor. Example: "2112" totals 6 units, so at desiredWidth 300 each unit is 50
        // pixels. The result is a bar from 0 to 100, a space to 150, a bar to 200 and a space to
        // 300.
        float widthPerPixel = desiredWidth / (float)realBarcodeWidth;
        Bitmap bitmap = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        float x = 0;
        for (int i = 0; i < chars.length; i ++) {
            int w = (chars[i] - '0');
            float realWidth = w * widthPerPixel;
            // Even positions are bars and are filled black at full height; odd positions are gaps.
            if ((i & 0x1) == 0) {
                RectF rect = new RectF(x,0, x + realWidth, desiredHeight);
                canvas.drawRect(rect, paint);
            }
            x += realWidth;
        }
        return bitmap;
    }

    /**
     * Shared by every caller because it is static. Another thread calling encode2dAsBitmap can
     * change it between the assignment and its use.
     */
    private static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

    public static Bitmap encode2dAsBitmap(String str, int width, int height, int codeType) throws WriterException {
        // codeType 1 selects CODE_128 and 2 selects QR_CODE; any other value keeps the last choice
        // made.
        if (codeType == 1) {
            barcodeFormat = BarcodeFormat.CODE_128;
        } else if (codeType == 2) {
            barcodeFormat = BarcodeFormat.QR_CODE;
        }
        return encodeAsBitmap(str, barcodeFormat, width, height);
    }

    /**
     * Loads each asset font once per path and reuses it. Every access holds the cache's lock, so
     * concurrent callers cannot load the same file twice.
     */
    public static class TypeFaces {
        private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

        public static Typeface getTypeFace(Context context, String file) {
            synchronized (cache){
                if(!cache.containsKey(file)){
                    // A failed load is logged and returns null without caching anything, so the
                    // next call for that path tries again.
                    try {
                        Typeface t = Typeface.createFromAsset(context.getAssets(), file);
                        cache.put(file, t);
                    } catch(Exception e) {
                        Log.e("TypeFaces", "Typeface not loaded.");
                        return null;
                    }
                }
                return cache.get(file);
            }
        }
    }
}
