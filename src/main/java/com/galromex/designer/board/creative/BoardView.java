/*
 * A SurfaceView that paints a Board onto its own drawing surface. Painting happens in draw(),
 * which locks the holder's canvas, asks the board to render into it while holding the holder's
 * lock, and always posts the canvas back. draw() runs when the surface is first created and, after
 * a size change, 200 ms later on a Handler. The stored width and height are the last fixed surface
 * size, and updateLayoutParams copies them into the view's layout parameters.
 */
package com.galromex.designer.board.creative;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class BoardView extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String TAG = "BoardView";

    /**
     * Set once in initHolder; both constructors call initHolder before any setFixedSize call,
     * since sizing and drawing all go through it.
     */
    private SurfaceHolder holder;

    /**
     * Last fixed size in pixels; both stay 0 with the one-argument constructor until a
     * setFixedSize overload runs.
     */
    private int width;
    private int height;

    private Board board;

    private Canvas canvas;

    public BoardView(Context context)
    {
        super(context);

        setFocusable(true);
        initHolder();
    }

    public BoardView(Context context, int width, int height)
    {
        super(context);

        setFocusable(true);
        initHolder();

        this.width = width;
        this.height = height;

        // The surface buffer keeps this pixel size whatever size the view is laid out at, and the
        // system scales it to the view's bounds.
        holder.setFixedSize(width, height);
    }

    public void updateLayoutParams()
    {
        ViewGroup.LayoutParams params = getLayoutParams();

        // Layout params are null until the view has been given them by a parent, so an unattached
        // view is left unchanged.
        if(params != null)
        {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    private void initHolder()
    {
        holder = getHolder();
        holder.addCallback(this);
        // Requests a 32-bit surface that keeps alpha from the board's drawing.
        holder.setFormat(PixelFormat.RGBA_8888);
    }

    public void draw()
    {
        canvas = null;

        try
        {
            // lockCanvas can return null when the surface is not ready; the finally block then
            // skips posting.
            canvas = holder.lockCanvas();

            // Locking on the holder keeps render calls that share this holder from running at the
            // same time.
            synchronized (holder)
            {
                if(board != null)
                {
                    board.render(canvas);
                }
            }
        }
        catch (Exception e)
        {
            // Rendering errors are printed and swallowed; the finally block still posts whatever
            // was drawn.
            e.printStackTrace();
        }
        finally
        {
            if (canvas != null)
            {
                // in case of an exception the surface is not left in
                // an inconsistent state
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        // If no board has been set yet, the frame is locked and posted without rendering anything.
        draw();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {

    }

    public void setBoard(Board board)
    {
        this.board = board;
    }

    public void setFixedSize(int pixels)
    {
        // Square size, for example 512 gives a 512×512 surface.
        width = height = pixels;
        holder.setFixedSize(pixels, pixels);
        // invalidate() only redraws the View itself; the surface content changes only through
        // draw().
        invalidate();

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(this::draw, 200);
    }

    public void setFixedSize(int pixelsWidth, int pixelsHeight, boolean invalidate)
    {
        width = pixelsWidth;
        height = pixelsHeight;
        holder.setFixedSize(pixelsWidth, pixelsHeight);
        invalidate();

        // invalidate() above always runs; the flag controls only the delayed repaint of the
        // surface.
        if(invalidate)
        {
            new Handler().postDelayed(this::draw, 200);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true consumes every touch event, but nothing is done with it.
        return true;
    }
}
