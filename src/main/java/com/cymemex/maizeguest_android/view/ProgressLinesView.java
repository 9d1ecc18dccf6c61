/*
 * A custom View that draws exactly what the base View draws, because its draw override only calls
 * super. Its fields group layout pieces into numbered sets of a container, a point image, a line
 * image and two text views, plus extra line and point containers. They are package-private, so
 * code in the same package can reach them directly.
 */
package com.cymemex.maizeguest_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProgressLinesView extends View {
    RelativeLayout line_tag1;
    ImageView point_tag_item1;
    ImageView line_tag_item1;
    TextView order_status1;
    TextView order_hint1;

    RelativeLayout line_tag2;
    ImageView point_tag_item2;
    ImageView line_tag_item2;
    TextView order_status2;
    TextView order_hint2;

    RelativeLayout line_tag3;
    ImageView point_tag_item3;
    ImageView line_tag_item3;
    TextView order_status3;
    TextView order_hint3;

    RelativeLayout line_tag4;
    ImageView point_tag_item4;
    ImageView line_tag_item4;
    TextView order_status4;
    TextView order_hint4;

    RelativeLayout line_tag5;
    RelativeLayout point_tag1;
    RelativeLayout line_tag6;
    RelativeLayout point_tag2;
    RelativeLayout point_tag3;
    RelativeLayout point_tag4;

    ImageView line_tag_item5;
    ImageView line_tag_item6;

    public ProgressLinesView(Context context) {
        super(context);
    }

    /**
     * The layout inflater calls this two-argument constructor when the view is declared in XML;
     * passing attrs on lets the base View apply its standard attributes.
     */
    public ProgressLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calling super first keeps the base View's background, content and child drawing in place.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
