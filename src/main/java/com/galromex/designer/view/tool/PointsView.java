/*
 * Edits the point count of items where isType(300) or isType(540) holds, handling PolygonItem and
 * ImageShapeItem in separate branches since each exposes its own points methods. Plus and minus
 * buttons go through move, drags through onProgressChanged; both change the count on the item,
 * read it back for the label, and notify controlListener. updateViews loads the count into the
 * label and bar, or 0 when the item does not qualify. showTools shows the control only for items
 * that pass the same type check.
 */
package com.galromex.designer.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.PolygonItem;
import com.galromex.designer.model.creative.image.ImageShapeItem;

public class PointsView extends ControlView {

    private TextView valuePoints;
    private SeekBar seekPoints;

    public PointsView(Context context) {
        super(context);
        init(context);
    }

    public PointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context c) {
        view = inflate(c, R.layout.view_control_points, this);
        setSaveEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        valuePoints = view.findViewById(R.id.control_points_value);
        seekPoints = view.findViewById(R.id.control_points_seek);
        seekPoints.setOnSeekBarChangeListener(this);

        findViewById(R.id.control_points_plus).setOnClickListener(view -> move(1));
        findViewById(R.id.control_points_minus).setOnClickListener(view ->move(-1));

        TextView controlTitle = view.findViewById(R.id.control_points_title);
        controlTitle.setText(title);
    }

    /**
     * Needs an item that passes the type check; other items and null are ignored and no listener
     * is called.
     */
    private void move(int sign) {
        if (item != null && (item.isType(300) || item.isType(540))) {
            if (item instanceof PolygonItem) {
                PolygonItem polygonItem = (PolygonItem) item;
                polygonItem.incrementPoints(sign);
                // Label and bar are set from the count read back from the item, so they show what
                // the item stored rather than the old value plus sign.
                valuePoints.setText(String.valueOf(polygonItem.getPoints()));
                seekPoints.setProgress(polygonItem.getPoints());
            } else if (item instanceof ImageShapeItem) {
                // The ImageShapeItem branch calls the generic increment with step 1 and then
                // incrementPoints, in that order, before reading the count back.
                item.increment(Item.FIELD.POINTS, sign, 1);
                ImageShapeItem imageShapeItem = (ImageShapeItem) item;
                imageShapeItem.incrementPoints(sign);
                valuePoints.setText(String.valueOf(imageShapeItem.getPoints()));
                seekPoints.setProgress(imageShapeItem.getPoints());
            }

            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    //SeekBar

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags on the points bar are handled; setProgress from move or updateViews
        // arrives with fromUser false.
        if (fromUser && item != null && seekBar.getId() == R.id.control_points_seek) {
            if (item.isType(300) || item.isType(540)) {
                if (item instanceof PolygonItem) {
                    PolygonItem polygonItem = (PolygonItem) item;
                    polygonItem.setPoints(progress);
                    // The bar is not set here because the user already moved it; only the label is
                    // refreshed from the item.
                    valuePoints.setText(String.valueOf(polygonItem.getPoints()));
                } else if (item instanceof ImageShapeItem) {
                    ImageShapeItem imageShapeItem = (ImageShapeItem) item;
                    imageShapeItem.setPoints(progress);
                    valuePoints.setText(String.valueOf(imageShapeItem.getPoints()));
                }
            }
            // controlListener is notified on every user drag while an item is set, whether or not
            // the type check matched.
            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    @Override
    protected void updateViews() {
        // With no item the label and bar keep their previous values; a qualifying type of neither
        // class shows 0.
        if (item != null) {
            if (item.isType(300) || item.isType(540)) {
                if (item instanceof PolygonItem) {
                    int points = ((PolygonItem) item).getPoints();
                    valuePoints.setText(String.valueOf(points));
                    seekPoints.setProgress(points);
                } else if (item instanceof ImageShapeItem) {
                    int points = ((ImageShapeItem) item).getPoints();
                    valuePoints.setText(String.valueOf(points));
                    seekPoints.setProgress(points);
                } else {
                    valuePoints.setText("0");
                    seekPoints.setProgress(0);
                }
            } else {
                valuePoints.setText("0");
                seekPoints.setProgress(0);
            }
        }
    }

    @Override
    protected void showTools() {
        // Null items and items failing the type check both hide the control.
        if (item != null) {
            if (item.isType(300) || item.isType(540)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
