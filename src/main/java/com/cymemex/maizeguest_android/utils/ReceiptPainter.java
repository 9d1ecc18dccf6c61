/*
 * Renders a list of order line items into a receipt bitmap in one of two widths, 640 or 384 px. A
 * single shared instance, obtained through sharedReceiptPainter, holds two reusable background
 * bitmaps plus a text paint and a dashed-line paint. generateReceiptBitmap first loads the
 * size-dependent fonts, margins and images into fields. It then draws from top to bottom with a
 * running y coordinate: QR code and shop name header, serial number, item table, package fee,
 * total, phone, address, print date and a dashed cut line. Shop-wide text comes from the first
 * ReceiptData, and the result is the background cropped to the final y.
 */
package com.cymemex.maizeguest_android.utils;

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
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.cymemex.maizeguest_android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ReceiptPainter {
    /**
     * Size codes for generateReceiptBitmap's switch; any other value leaves the canvas null, so
     * drawing fails at the first drawColor call.
     */
    public static final int LargeReceipt = 1;
    public static final int SmallReceipt = 2;
    /**
     * Created on the first call to sharedReceiptPainter and returned by every later call.
     */
    private static ReceiptPainter _sharedPainter = null;
    /**
     * Drawing surfaces reused across calls; each is replaced by a taller bitmap when a receipt
     * does not fit.
     */
    private Bitmap mBackgroundBitmapForLargeSize;
    private Bitmap mBackgroundBitmapForSmallSize;
    /**
     * Both images are reloaded at the start of every generateReceiptBitmap call from the resources
     * that match the chosen size.
     */
    private Bitmap qrcodeImage;
    Bitmap jianDaoBitmap;
    /**
     * One paint is shared by all text and the solid separator lines, so the text size is set again
     * before each measure or draw.
     */
    private TextPaint defaultPainter;
    private Paint dotLinePaint;
    private Canvas mCanvas;

    /**
     * Layout parameters overwritten by the switch at the start of each generateReceiptBitmap call;
     * the drawing steps below read only these fields.
     */
    private int receiptSizeType;
    private int shopNameFontSize;
    private int subTitleFontSize;
    private int serialNumFontSize;
    private int itemsFontSize;
    private int orderDateFontSize;
    private int addrFontSize;
    private int bmpWidth;
    private int hortMargin;
    private int vertMargin;


    private ReceiptPainter() {
        mCanvas = null;
        mBackgroundBitmapForLargeSize = null;
        mBackgroundBitmapForSmallSize = null;

        Typeface font = Typeface.create("宋体", Typeface.NORMAL);
        defaultPainter = new TextPaint();
        defaultPainter.setColor(Color.BLACK);
        defaultPainter.setTextSize(22);
        defaultPainter.setTypeface(font);
        receiptSizeType = receiptSizeType;

        //dotline paint
        dotLinePaint = new Paint();
        dotLinePaint.setColor(Color.BLACK);
        dotLinePaint.setStrokeWidth(3);
        // Dashes 8 px long with 8 px gaps, drawn 3 px thick, for the cut line at the bottom of the
        // receipt.
        PathEffect effect = new DashPathEffect(new float[]{8, 8}, 1);
        dotLinePaint.setPathEffect(effect);


        // Both canvases start 1700 px tall; when a receipt needs more, generateReceiptBitmap
        // replaces the canvas with a taller one and draws the receipt again.
        mBackgroundBitmapForLargeSize = Bitmap.createBitmap(640, 1700, Bitmap.Config.ARGB_8888);
        mBackgroundBitmapForSmallSize = Bitmap.createBitmap(384, 1700, Bitmap.Config.ARGB_8888);
    }

    public static ReceiptPainter sharedReceiptPainter() {
        if (_sharedPainter == null) {
            _sharedPainter = new ReceiptPainter();
        }
        return _sharedPainter;
    }

    //------------  data structure for receipt painter output ------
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

    //---------- core function -------------------
    public ReceiptResult generateReceiptBitmap(Context context, int receiptSizeType, Boolean isMasterOrderFormat, ArrayList<ReceiptData> receiptDatas) {
        Canvas mCanvas = null;
        switch (receiptSizeType) {
            case LargeReceipt:
                shopNameFontSize = 52;
                subTitleFontSize = 24;
                serialNumFontSize = 24;
                // Master-order receipts print item rows in a larger font on the large size only.
                itemsFontSize = isMasterOrderFormat ? 36 : 30;
                addrFontSize = 36;
                orderDateFontSize = 24;
                bmpWidth = 640;
                hortMargin = 32;
                vertMargin = 50;
                qrcodeImage = decodeResource(context.getResources(), R.drawable.code_152);
                jianDaoBitmap = decodeResource(context.getResources(), R.drawable.jiandao_640);
                mCanvas = new Canvas(mBackgroundBitmapForLargeSize);
                break;
            case SmallReceipt:
                shopNameFontSize = 36;
                subTitleFontSize = 14;
                serialNumFontSize = 14;
                itemsFontSize = 18;
                addrFontSize = 28;
                orderDateFontSize = 14;
                bmpWidth = 384;
                hortMargin = 0;
                vertMargin = 50;
                qrcodeImage = decodeResource(context.getResources(), R.drawable.code_120);
                jianDaoBitmap = decodeResource(context.getResources(), R.drawable.jiandao_384);
                mCanvas = new Canvas(mBackgroundBitmapForSmallSize);
                break;
        }

        ReceiptResult receiptResult = new ReceiptResult();

        // The background bitmap is reused between calls, so it is cleared to white before drawing.
        mCanvas.drawColor(Color.WHITE);

        ReceiptData receiptData = receiptDatas.get(0);
        String shopName = receiptData.getShopName();
        receiptData.getDishName();
        receiptData.getDishPrice();
        receiptData.getOrderNO();
        String addr = receiptData.getAddr();
        String telphone = receiptData.getTelphone();
        // Print time is taken at drawing time, as year.month.day. hour:minute.
        String pat1 = "yyyy.MM.dd. HH:mm";
        SimpleDateFormat sdf1 = new SimpleDateFormat(pat1);
        String printDate = sdf1.format(new Date());
        String subShopTitle = "《***欢迎光临***》";
        String addrTip = "地址：";

        //qrcode painting
        int x = hortMargin;
        int y = vertMargin;
        // The QR code is right-aligned at the top margin, e.g. on the large size its left edge is
        // 640 - 32 - QR width.
        x = bmpWidth - hortMargin - qrcodeImage.getWidth();
        Rect srcRect = new Rect(0, 0, qrcodeImage.getWidth(), qrcodeImage.getHeight());
        Rect destRect = new Rect(x, y, x + qrcodeImage.getWidth(), y + qrcodeImage.getHeight());
        mCanvas.drawBitmap(qrcodeImage, srcRect, destRect, defaultPainter);

        //shop name painting
        int shopNameAndQRCodeHortSpace = 10;
        // Room left of the QR code for the shop name; on the large size this is 640 - (64 + QR
        // width + 10) = 566 - QR width.
        float shopNameMaxWidth = bmpWidth - (2 * hortMargin + qrcodeImage.getWidth() + shopNameAndQRCodeHortSpace);
        Rect shopNameBoundingBox = new Rect();
        Rect subTitleBoundingBox = new Rect();

        defaultPainter.setTextSize(shopNameFontSize);
        defaultPainter.getTextBounds(shopName, 0, shopName.length(), shopNameBoundingBox);
        defaultPainter.setTextSize(subTitleFontSize);
        defaultPainter.getTextBounds(subShopTitle, 0, subShopTitle.length(), subTitleBoundingBox);

        // Text width is measured to the right edge of the bounds (left + width). A ratio below 1
        // means the name must be shrunk to fit.
        float shopNameScale = shopNameMaxWidth / (shopNameBoundingBox.left + shopNameBoundingBox.width());
        mCanvas.save();
        // Heights use bottom plus height, which reserves room below the baseline as well as above
        // it.
        float shopNameHeight = shopNameBoundingBox.bottom + shopNameBoundingBox.height();
        float shopNameWidth = shopNameBoundingBox.left + shopNameBoundingBox.width();
        float subTitleHeight = subTitleBoundingBox.bottom + subTitleBoundingBox.height();
        float subTitleWidth = subTitleBoundingBox.left + subTitleBoundingBox.width();


        // While scaled, every canvas coordinate is multiplied by the scale. The vertical position
        // is therefore divided by it so the name plus subtitle block is centred against the QR
        // code height.
        if (shopNameScale < 1) {
            mCanvas.save();
            mCanvas.scale(shopNameScale, shopNameScale);
            y = (int) ((vertMargin + (qrcodeImage.getHeight() - (shopNameHeight * shopNameScale + subTitleHeight)) * 0.5) / shopNameScale);
            x = (int) (hortMargin + (bmpWidth - hortMargin * 2 - shopNameAndQRCodeHortSpace - qrcodeImage.getWidth() - shopNameWidth * shopNameScale) * 0.5);
        } else {
            y = (int) (vertMargin + (qrcodeImage.getHeight() - (shopNameHeight + subTitleHeight)) * 0.5);
            x = (int) (hortMargin + (bmpWidth - hortMargin * 2 - shopNameAndQRCodeHortSpace - qrcodeImage.getWidth() - shopNameWidth) * 0.5);

        }
        // A name wider than its area would give a negative centring offset, so it is pinned to the
        // left margin.
        if (x < hortMargin) {
            x = hortMargin;
        }

        defaultPainter.setTextSize(shopNameFontSize);
        // drawText positions by baseline, so the height is added for the draw and removed
        // afterwards, leaving y at the block top.
        y += shopNameHeight;
        mCanvas.drawText(shopName, x, y, defaultPainter);
        y -= shopNameHeight;
        // Converts y back to page coordinates after undoing the scale, e.g. scale 0.5, scaled top
        // 100 and height 60 give 50 + 30 = 80 as the bottom of the name.
        if (shopNameScale < 1) {
            mCanvas.restore();
            y *= shopNameScale;
            y += shopNameHeight * shopNameScale;
        } else {
            y += shopNameHeight;
        }
        // The subtitle baseline sits 5 px plus its own height below the name and is centred in the
        // same area left of the QR code.
        y += 5 + subTitleHeight;
        x = (int) (hortMargin + (bmpWidth - hortMargin * 2 - shopNameAndQRCodeHortSpace - qrcodeImage.getWidth() - subTitleWidth) * 0.5);
        defaultPainter.setTextSize(subTitleFontSize);
        mCanvas.drawText(subShopTitle, x, y, defaultPainter);

        //serialNumber tip
        String serialNO = "流水号:" + receiptData.getSerialNO();
        Rect serialNOBoundingBox = new Rect();
        defaultPainter.setTextSize(serialNumFontSize);
        defaultPainter.getTextBounds(serialNO, 0, serialNO.length(), serialNOBoundingBox);

        // The serial number is right-aligned just below the QR code, 21 px lower on the large size
        // and 13 px lower on the small size.
        x = bmpWidth - hortMargin - serialNOBoundingBox.width();
        y = vertMargin + qrcodeImage.getHeight();
        y += receiptSizeType == LargeReceipt ? 21 : 13;
        y += serialNOBoundingBox.bottom + serialNOBoundingBox.height() - 6;
        defaultPainter.setTextSize(serialNumFontSize);
        mCanvas.drawText(serialNO, x, y, defaultPainter);

        //item table
        y += 21;

        String[] tableTitles = {"品名(规格)", "数量", "单元(元)", "金额(元)"};
        // Column widths are fractions of totalWidth. Column 0 starts at 1 and loses each other
        // column's share, so the dish name gets whatever the three right columns do not use.
        float tableColumnWidths[] = {1f, 0f, 0f, 0f};

        int colHortSpace = 24;
        int colCount = tableTitles.length;
        // Width left after the three 24 px gaps: 640 - 64 - 72 = 504 on the large size, 384 - 0 -
        // 72 = 312 on the small size.
        int totalWidth = bmpWidth - hortMargin * 2 - (colCount - 1) * colHortSpace;
        int curX = hortMargin;
        int curY = y;

        x = bmpWidth - hortMargin;
        int tableHeaderHeight = 0;
        // Titles are placed right to left. The last one is right-aligned to the margin, and each
        // earlier one ends colHortSpace left of the previous start. If each right title measured
        // 72 px on the large size, each fraction would be 72/504 ≈ 0.143, leaving 0.571 for the
        // name.
        for (int i = colCount - 1; i >= 0; i--) {
            Rect titleBoundingBox = new Rect();
            defaultPainter.setTextSize(itemsFontSize);
            defaultPainter.getTextBounds(tableTitles[i], 0, tableTitles[i].length(), titleBoundingBox);
            if (i != 0) {
                if (i == colCount - 1) {
                    x = bmpWidth - hortMargin - (titleBoundingBox.left + titleBoundingBox.width());
                } else {
                    x -= (titleBoundingBox.left + titleBoundingBox.width());
                }
                tableColumnWidths[i] = ((float) titleBoundingBox.left + titleBoundingBox.width()) / totalWidth;
                tableColumnWidths[0] -= tableColumnWidths[i];
            } else {
                x = hortMargin;
            }
            // The offset is added for the baseline and removed after drawing, so every title
            // measures from the same top curY.
            curY += titleBoundingBox.bottom + titleBoundingBox.height();
            if (i == 1) //the count title is drawn 3 pixels lower
                curY += 3;
            defaultPainter.setTextSize(itemsFontSize);
            mCanvas.drawText(tableTitles[i], x, curY, defaultPainter);
            curY -= (titleBoundingBox.bottom + titleBoundingBox.height());
            if (i == 1)
                curY -= 3;
            // The loop ends at column 0, so the header height is taken from the name title's
            // bounds.
            tableHeaderHeight = titleBoundingBox.bottom + titleBoundingBox.height();
            x -= colHortSpace;
        }
        y += tableHeaderHeight + 14;


        //separator line
        int startX = hortMargin;
        int startY = y;
        int stopX = bmpWidth - hortMargin;
        int stopY = y;
        defaultPainter.setStrokeWidth(3);
        mCanvas.drawLine(startX, startY, stopX, stopY, defaultPainter);


        float sum, packsum;
        float totalPrice = 0, packPrice = 0;
        // Each row starts at the y left by the previous row. Its dish name wraps in a
        // StaticLayout, and count, unit price and line total are drawn against the last name line.
        for (int k = 0; k < receiptDatas.size(); k++) {
            curY = y;
            curX = hortMargin;
            x = curX;
            ReceiptData tmpItemData = receiptDatas.get(k);

            if(k == 0) {
                // The first row gets a smaller top gap on the large size than later rows; on the
                // small size every row uses 17 px.
                curY += receiptSizeType == LargeReceipt ? 16 : 17;
            }else{
                curY += receiptSizeType == LargeReceipt ? 30 : 17;
            }

            //draw dish name
            String dishName1 = tmpItemData.getDishName();
            Rect dishNameBoundingBox = new Rect();
            defaultPainter.setTextSize(itemsFontSize);
            defaultPainter.getTextBounds(dishName1, 0, dishName1.length(), dishNameBoundingBox);
            // The name wraps at its column fraction of the full inner width, and the row grows by
            // as many lines as the layout needs.
            float dishNameMaxWidth = tableColumnWidths[0] * (bmpWidth - hortMargin * 2);
            StaticLayout dishNameLayout = new StaticLayout(dishName1, defaultPainter, (int) dishNameMaxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
            // StaticLayout draws at the canvas origin, so the canvas is moved to the cell and
            // moved back afterwards.
            mCanvas.translate(x, curY);
            dishNameLayout.draw(mCanvas);
            mCanvas.translate(-x, -curY);
            // curY is now the bottom of the name block. The count, price and total baselines are
            // drawn 8 px above it so they align with the name's last line.
            curY += dishNameLayout.getHeight();

            //draw amount
            curX += (int) (tableColumnWidths[0] * totalWidth) + colHortSpace;
            int colWidth = (int) (tableColumnWidths[1] * totalWidth);
            String tmpDishNumber = tmpItemData.getItemCount();
            // An empty count prints and computes as 0, giving a line total of 0.00.
            if (tmpDishNumber.length() == 0) {
                tmpDishNumber = "0";
            }
            x = curX;
            Rect dishNumBoundingBox = new Rect();
            defaultPainter.setTextSize(itemsFontSize);
            defaultPainter.getTextBounds(tmpDishNumber, 0, tmpDishNumber.length(), dishNumBoundingBox);
            curY -= 8;
            // Centres the count in its column: x advances by half of (column width − text width).
            x += (colWidth - (dishNumBoundingBox.left + dishNumBoundingBox.width())) * 0.5;
            mCanvas.drawText(tmpDishNumber, x, curY, defaultPainter);
            curY += 8;

            //draw single price
            curX += (colWidth + colHortSpace);
            colWidth = (int) (tableColumnWidths[2] * totalWidth);
            // Locale.US keeps '.' as the decimal separator, so Float.parseFloat below can read the
            // formatted price back.
            String tmpDishPrice = String.format(Locale.US, "%.2f", Float.parseFloat(tmpItemData.getDishPrice()));
            x = curX;
            Rect singleDishPriceBoundingBox = new Rect();
            defaultPainter.setTextSize(itemsFontSize);
            defaultPainter.getTextBounds(tmpDishPrice, 0, tmpDishPrice.length(), singleDishPriceBoundingBox);
            x += (colWidth - (singleDishPriceBoundingBox.left + singleDishPriceBoundingBox.width())) * 0.5;
            curY -= 8;
            mCanvas.drawText(tmpDishPrice, x, curY, defaultPainter);
            curY += 8;

            //draw overall price
            curX += (colWidth + colHortSpace);
            // The line total uses the rounded unit price times the count, e.g. "12.5" × "3" gives
            // 37.50.
            sum = Float.parseFloat(tmpDishPrice) * Integer.parseInt(tmpDishNumber);
            String packageFee = tmpItemData.getPackPrice();
            packsum = 0f;
            // A package fee given as empty or the literal text "null" counts as 0; otherwise it is
            // multiplied by the count, e.g. 1.5 × 3 = 4.50.
            if(!packageFee.equals("null") && !packageFee.equals("")){
                packsum = Float.parseFloat(packageFee) * Integer.parseInt(tmpDishNumber);
            }
            String tmpOverAllItemPrice = String.format("%.2f", sum);
            Rect overAllPriceBoundingBox = new Rect();
            defaultPainter.setTextSize(itemsFontSize);
            defaultPainter.getTextBounds(tmpOverAllItemPrice, 0, tmpOverAllItemPrice.length(), overAllPriceBoundingBox);
            x = bmpWidth - hortMargin - (overAllPriceBoundingBox.left + overAllPriceBoundingBox.width());
            // curY stays 8 px raised through the remark lines and is lowered again after them.
            curY -= 8;
            mCanvas.drawText(tmpOverAllItemPrice, x, curY, defaultPainter);

            //draw remark
            x = hortMargin;
            String mark = tmpItemData.getReMarkStr().trim();
            // Remarks that are empty, "null", "无" or "-" are not printed.
            if (mark != null && !mark.equals("") && !mark.equals("null") && !mark.equals("无") && !mark.equals("-")) {

                curY += 26;
                if (mark.length() > 18) {
                    mCanvas.drawText("备注: " + mark.subSequence(0, 19), x, curY, defaultPainter);
                    curY += 26;
                    x += 45;
                    mCanvas.drawText(mark.substring(19, mark.length()), x, curY, defaultPainter);
                } else
                    mCanvas.drawText("备注: " + mark, x, curY, defaultPainter);
            }
            curY += 8;
            packPrice += packsum;
            totalPrice += sum;
            y = curY;
        }

        // A package-fee row is printed only when the summed fees are non-zero. It shows the label
        // at the left and the sum at the right, and the sum is added into the total.
        if(packPrice != 0) {
            //打包费
            String packageFee = "打包费";
            x = hortMargin;
            y += receiptSizeType == LargeReceipt ? 30 : 17;
            Rect packagePriceBoundingBox = new Rect();
            defaultPainter.setTextSize(itemsFontSize);
            defaultPainter.getTextBounds(packageFee, 0, packageFee.length(), packagePriceBoundingBox);
            y += packagePriceBoundingBox.height();
            mCanvas.drawText(packageFee, x, y, defaultPainter);

            y -= packagePriceBoundingBox.height();
            String tatalPackPriceString = String.format("%.2f", packPrice);
            Rect totalPackPriceBoundingBox = new Rect();
            defaultPainter.setTextSize(itemsFontSize);
            defaultPainter.getTextBounds(tatalPackPriceString, 0, tatalPackPriceString.length(), totalPackPriceBoundingBox);
            x = bmpWidth - hortMargin - totalPackPriceBoundingBox.right;
            y += totalPackPriceBoundingBox.bottom + totalPackPriceBoundingBox.height() + 5;
            mCanvas.drawText(tatalPackPriceString, x, y, defaultPainter);
            y -= 5;

            totalPrice += packPrice;
            y += 20;
        }
        else{
            // Without a fee row, the closing separator sits only 2 px below the last item.
            y += 2;
        }


        startX = hortMargin;
        startY = y;
        stopX = bmpWidth - hortMargin;
        stopY = y;
        mCanvas.drawLine(startX, startY, stopX, stopY, defaultPainter);
        y += 6;

        //draw overall information
        String tatalPrice = String.format("合计:%.2f", totalPrice);
        Rect totalPriceBoundingBox = new Rect();
        defaultPainter.getTextBounds(tatalPrice, 0, tatalPrice.length(), totalPriceBoundingBox);
        x = bmpWidth - hortMargin - totalPriceBoundingBox.right;
        y += totalPriceBoundingBox.height();
        mCanvas.drawText(tatalPrice, x, y, defaultPainter);
        y += 30;

        x = hortMargin;
        // Phone and address use addrFontSize, and the address wraps in a StaticLayout placed right
        // of its label.
        String telphoneString = "电话：" + telphone;
        Rect telphpneBoundingBox = new Rect();
        defaultPainter.setTextSize(addrFontSize);
        defaultPainter.getTextBounds(telphoneString, 0, telphoneString.length(), telphpneBoundingBox);
        y += telphpneBoundingBox.height();
        mCanvas.drawText(telphoneString, x, y, defaultPainter);

        x = hortMargin;
        y += 10;
        Rect addrTipBoundingBox = new Rect();
        defaultPainter.setTextSize(addrFontSize);
        defaultPainter.getTextBounds(addrTip, 0, addrTip.length(), addrTipBoundingBox);
        y += addrTipBoundingBox.height();
        mCanvas.drawText(addrTip, x, y, defaultPainter);
        y -= addrTipBoundingBox.height();

        // The address starts 16 px right of the label. Its wrap width is the inner width minus the
        // label width and 4 px.
        x += addrTipBoundingBox.width() + 16;
        Rect tmpRect = new Rect();
        defaultPainter.getTextBounds(addr, 0, addr.length(), tmpRect);
        StaticLayout addrLayout = new StaticLayout(addr, defaultPainter, bmpWidth - hortMargin * 2 - addrTipBoundingBox.width() - 4, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        // The layout top is placed 7 px above the label top so its first line lines up with the
        // label.
        y -= 7;
        mCanvas.translate(x, y);
        addrLayout.draw(mCanvas);
        mCanvas.translate(-x, -y);
        y += 7;
        y += addrLayout.getHeight() + 30;


        Rect orderDateBoundingBox = new Rect();
        defaultPainter.setTextSize(orderDateFontSize);
        defaultPainter.getTextBounds(printDate, 0, printDate.length(), orderDateBoundingBox);
        // The print date is right-aligned 30 px below the address block.
        x = bmpWidth - hortMargin - (orderDateBoundingBox.left + orderDateBoundingBox.width());
        y += orderDateBoundingBox.bottom + orderDateBoundingBox.height();
        mCanvas.drawText(printDate, x, y, defaultPainter);

        //jiandao and dot line painting
        y += 55;
        startX = hortMargin;
        startY = y;
        stopX = bmpWidth - hortMargin;
        stopY = y;
        mCanvas.drawLine(startX, startY, stopX, stopY, dotLinePaint);

        startX = 0;
        srcRect = new Rect(0, 0, jianDaoBitmap.getWidth(), jianDaoBitmap.getHeight());
        destRect = new Rect(startX, y - jianDaoBitmap.getHeight(), startX + jianDaoBitmap.getWidth(), y);
        mCanvas.drawBitmap(jianDaoBitmap, srcRect, destRect, defaultPainter);

        // After the bottom margin, y is the full receipt height used for cropping.
        y += vertMargin;
        Bitmap subBitmap = mBackgroundBitmapForSmallSize;
        // If the receipt overflowed, the background is replaced by a bitmap exactly y tall and the
        // whole receipt is drawn again. Otherwise only the top y rows are kept.
        if (receiptSizeType == LargeReceipt) {
            if (y > mBackgroundBitmapForLargeSize.getHeight()) {
                mBackgroundBitmapForLargeSize = Bitmap.createBitmap(mBackgroundBitmapForLargeSize.getWidth(), y, Bitmap.Config.ARGB_8888);
                return generateReceiptBitmap(context, receiptSizeType, isMasterOrderFormat, receiptDatas);
            }
            subBitmap = Bitmap.createBitmap(mBackgroundBitmapForLargeSize, 0, 0, mBackgroundBitmapForLargeSize.getWidth(), y);
        } else {
            if (y > mBackgroundBitmapForSmallSize.getHeight()) {
                mBackgroundBitmapForSmallSize = Bitmap.createBitmap(mBackgroundBitmapForSmallSize.getWidth(), y, Bitmap.Config.ARGB_8888);
                return generateReceiptBitmap(context, receiptSizeType, isMasterOrderFormat, receiptDatas);
            }
            subBitmap = Bitmap.createBitmap(mBackgroundBitmapForSmallSize, 0, 0, mBackgroundBitmapForSmallSize.getWidth(), y);
        }
        receiptResult.setReceiptBitmap(subBitmap);
        receiptResult.setHeight(y);
        return receiptResult;
    }

    /**
     * Reads the resource's stored density and uses it as the target density, so BitmapFactory does
     * not rescale the image for the screen and pixel sizes stay as drawn.
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

}
