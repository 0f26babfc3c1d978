/*
 * Plays a GIF resource in a loop. The constructor reads the gifSrc attribute and decodes it once
 * into a Movie. Measuring uses the movie's size, and each draw picks a frame from the time since
 * the first draw. The view then invalidates itself, so it keeps redrawing.
 */
package com.welsalia.quicktransfer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.welsalia.quicktransfer.R;

/**
 * 循环播放 app:gifSrc 指定的 GIF 资源.
 */
public class GifView extends View {
    private Movie movie;
    private long movieStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView);
        // A resource id of 0 means no attribute; movie stays null, the view measures like a plain
        // View and draws nothing.
        int gifId = a.getResourceId(R.styleable.GifView_gifSrc, 0);
        a.recycle();
        if (gifId != 0) {
            movie = Movie.decodeStream(getResources().openRawResource(gifId));
        }
        // Movie is drawn on a software layer rather than a hardware canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // 0 means not started yet, so the first draw becomes time zero of the loop.
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Example: duration 1000 ms and 2500 ms elapsed gives frame time 500. A zero duration
        // stays at 0 instead of dividing by zero.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        // Centres the movie: a 300 px wide view and a 200 px movie give x = 50.
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        invalidate();
    }
}
