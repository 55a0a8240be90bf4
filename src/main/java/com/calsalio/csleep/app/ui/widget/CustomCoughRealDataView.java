/*
 * Animates a scrolling cough waveform on a SurfaceView. A background thread redraws a frame every
 * span milliseconds: a gradient, a two-level grid, a baseline, a marker bitmap and the spike
 * shapes. setCoughRealData turns each positive decibel reading into a spike shape queued at or
 * past the right edge in pList. drawGraph draws each queued shape and shifts it left by speed per
 * frame. surfaceCreated sets the screen size, baseline and speed before starting the thread, and
 * surfaceDestroyed clears flag to end its loop.
 */
package com.calsalio.csleep.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.util.DpPxUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomCoughRealDataView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private Context context;
    // 用于绘制的Canvas对象
    private Canvas canvas;
    // SurfaceHolder
    private SurfaceHolder sfh;
    // 声明一个画笔
    private Paint paintFirst;
    private Paint paintSecond;
    private Paint paintThird;
    private Paint paintFour;

    private int screenWidth;
    private int screenHeight;

    // 绘制线程运行标识位
    private volatile boolean flag = false;
    /**
     * Sleep between frames in milliseconds, so at most about 50 frames per second.
     */
    private int span = 20;
    /**
     * Pixels moved per frame; replaced in surfaceCreated so the marker crosses screenWidth minus
     * 100dp in pointCount frames.
     */
    private float speed = 5;

    /**
     * x of the marker bitmap; grows by speed each frame until clamped at its stop position.
     */
    private int xValueLine = 0;
    /**
     * Distance the baseline gap has moved in from the right edge; it only advances once the marker
     * has stopped, and wraps back to 20dp after reaching screenWidth.
     */
    private int xValueGraph = 0;
    private int xValueTemp = 0;

    /**
     * Grid spacing in pixels, 40 for the brighter major lines and 20 for the faint minor lines.
     */
    private int horGrid1 = 40;
    private int verGrid1 = 40;
    private int horGrid2 = 20;
    private int verGrid2 = 20;

    /**
     * Spike shapes in order of startX; the caller's thread adds and the drawing thread reads and
     * removes, so every access locks on pList.
     */
    private List<ModelP> pList = new ArrayList<>();

    private Point point = new Point();
    private Bitmap bitmap;
    private float p = 100;

    private int coughDuration = 0;
    private int coughDecibel = 0;
    private int coughTime = 0;
    private int coughRate = 0;

    /**
     * GAP_X is the x step between shape points; GAP_P is the height drop per step on the falling
     * side.
     */
    static final int GAP_X = 10;
    static final int GAP_P = 10;
    /**
     * Baseline y, set to screenHeight/6 minus 12dp in surfaceCreated.
     */
    int startY;
    private static final int pointCount = 75;


    public CustomCoughRealDataView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomCoughRealDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomCoughRealDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Stores the latest readings, but only coughDecibel changes the drawing: a positive value
     * queues a spike of height coughDecibel+50, and zero or negative queues nothing.
     */
    public void setCoughRealData(int coughDuration,int coughDecibel,int coughTime,int coughRate) {
        this.coughDuration = coughDuration;
        this.coughDecibel = coughDecibel;
        this.coughTime = coughTime;
        this.coughRate = coughRate;
        if(this.coughDecibel>0) {
            ModelP pModel = calculateGraph1(this.coughDecibel + 50);
            synchronized (pList) {
            if (pList.isEmpty()) {
                pModel.startX = screenWidth;
            } else {
                ModelP lastModelP = pList.get(pList.size()-1);//点最右边最后一个
                // If the last shape still reaches past the right edge, the new one follows it
                // GAP_X later so they don't overlap; with screenWidth 1080 and a last shape at
                // startX 1000, width 300, the new startX is 1310.
                if (lastModelP.startX + lastModelP.width >= screenWidth) {
                    pModel.startX = lastModelP.startX + lastModelP.width + GAP_X;
                }else{
                    pModel.startX = screenWidth;
                }
            }
            pList.add(pModel);
            }
            invalidate();
        }
    }

    /**
     * 初始化数据
     */
    private void init(){
        // 实例化SurfaceHolder
        sfh = this.getHolder();
        // 为SurfaceView添加状态监听
        sfh.addCallback(this);

        paintFirst = new Paint();
        paintFirst.setColor(Color.WHITE);
        paintFirst.setStrokeWidth(1);
        paintFirst.setAntiAlias(true);
        // Alpha 51 of 255 is about 20% for major lines; paintSecond uses 12, about 5%, for minor
        // lines.
        paintFirst.setAlpha(51);

        paintSecond = new Paint();
        paintSecond.setColor(Color.WHITE);
        paintSecond.setStrokeWidth(1);
        paintSecond.setAntiAlias(true);
        paintSecond.setAlpha(12);

        paintThird = new Paint();
        paintThird.setColor(Color.WHITE);
        paintThird.setStrokeWidth(6);//实时线条的宽度
        paintThird.setAntiAlias(true);

        paintFour = new Paint();
        paintFour.setColor(Color.WHITE);
        paintFour.setStrokeWidth(20);
        paintFour.setAntiAlias(true);
        paintFour.setAlpha(0);

        // Marker image, decoded once and scaled when drawn.
        bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.keke_real_line);
    }

    /**
     * Draws one frame; the canvas is locked here and always posted in finally when the lock
     * succeeded.
     */
    private void onRealDraw(){
        canvas = sfh.lockCanvas();
        try {
            if(canvas!=null) {
                canvas.drawColor(Color.WHITE);

                Paint paint = new Paint();
                // Vertical gradient one third of the screen tall, mirrored so it repeats down the
                // whole rect.
                Shader mShader = new LinearGradient(0, 0, 0,screenHeight/3,
                        new int[]{0xFF176DA6, 0xFF17819D}, null, Shader.TileMode.MIRROR);
                paint.setShader(mShader);
                canvas.drawRect(new Rect(0,0,screenWidth,screenHeight),paint);

                // The +1 includes a line at the far edge; lines sit 1px before each multiple, the
                // first at -1.
                int verCount1 = screenHeight/verGrid1 + 1;
                int horCount1 = screenWidth/horGrid1 + 1;

                for(int i = 0; i < verCount1; i++)
                {
                    canvas.drawLine(0, verGrid1*i - 1, screenWidth, verGrid1*i -1, paintFirst);
                }
                for(int i = 0; i < horCount1; i++)
                {
                    canvas.drawLine( horGrid1*i - 1, 0, horGrid1*i - 1, screenHeight, paintFirst);
                }

                int verCount2 = screenHeight/verGrid2 + 1;
                int horCount2 = screenWidth/horGrid2 + 1;

                for(int i = 0; i < verCount2; i++)
                {
                    canvas.drawLine(0, verGrid2*i - 1, screenWidth, verGrid2*i -1, paintSecond);
                }
                for(int i = 0; i < horCount2; i++)
                {
                    canvas.drawLine( horGrid2*i - 1, 0, horGrid2*i - 1, screenHeight, paintSecond);
                }


                xValueLine += speed;
                // Before the marker stops, the baseline runs from 0 to just past the marker.
                if(xValueGraph==0){
                    canvas.drawLine(0, startY, xValueLine + speed, startY, paintThird);
                }else{
                    if(coughDecibel==0&&pList.size()<=0){
                        float x = 0;
                        for (int i = 0; i < pList.size(); i++) {
                            x = pList.get(i).startX + pList.get(i).width;
                        }
                        if(x<=0) {
                            canvas.drawLine(0, startY, screenWidth - xValueGraph-DpPxUtil.dp2px(context,20), startY, paintThird);
                            canvas.drawLine(screenWidth-xValueGraph, startY, screenWidth, startY, paintThird);
                        }
                    }else{
                        // Baseline drawn in two parts with a 20dp gap that ends at screenWidth -
                        // xValueGraph.
                        canvas.drawLine(0, startY, screenWidth - xValueGraph-DpPxUtil.dp2px(context,20), startY, paintThird);
                        canvas.drawLine(screenWidth-xValueGraph, startY, screenWidth, startY, paintThird);
                    }
                }

                // Once the marker reaches screenWidth - 100dp - bitmap width it is clamped there,
                // and from then on spikes are drawn and moved each frame; at 1080px wide, 100dp =
                // 300px and a 60px bitmap, it stops at x 720.
                if (xValueLine >= screenWidth-DpPxUtil.dp2px(context,100)-bitmap.getWidth()) {
                    xValueLine = screenWidth-DpPxUtil.dp2px(context,100) - bitmap.getWidth();
                    drawGraph(canvas);
                    xValueGraph += speed;
                }

                if (xValueGraph >= screenWidth) {
                    xValueGraph = DpPxUtil.dp2px(context,20);
                }
                // Bitmap stretched from the top down to screenHeight/3 minus 24dp.
                canvas.drawBitmap(bitmap, null, new Rect(xValueLine, 0, xValueLine + bitmap.getWidth(), (int) (screenHeight/3-DpPxUtil.dp2px(context,24))),new Paint());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null){
                sfh.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Needs an Activity context; uses the full display size, not the view's own size.
        screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();

        startY = screenHeight/6-DpPxUtil.dp2px(context,12);
        // Integer division happens before the float store: (1080 - 300)/75 = 780/75 gives 10, not
        // 10.4.
        speed = (screenWidth-DpPxUtil.dp2px(context,100))/pointCount;
        // 把准备工作做好,并且可以开始绘制了,把标识设为true
        flag = true;
        // 建立线程,并且开始执行线程
        Thread mThread = new Thread(this);
        // A new drawing thread starts each time the surface is created.
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop exits after the frame in progress.
        flag = false;
    }

    @Override
    public synchronized void run() {
        while (flag) {
            onRealDraw();

            try {
                Thread.sleep(span);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns y = x²/(2p), the rising side of a spike.
     */
    private float calculateParabola(float x,float p){
        float y1 = (float) (Math.pow(x,2)/(2*p));
        return y1;
    }

    private float calculateTringle(float x,float p){
        float y = -2*x+p;
        return y;
    }

    private void calculateGraph(float x,float p,float start,float end){

    }

    /**
     * Builds a spike about p tall: parabola points every GAP_X while the next y stays within p,
     * then a straight fall from p-GAP_P by GAP_P per step until y goes below zero. Each upper
     * point has a mirror point below the baseline at the same index. For p=100 it rises over x
     * 0..140, falls from 90 at x 150 to -10 at x 250, and ends with width 260.
     */
    private ModelP calculateGraph1(float p){
        float x = 0;
        float y;
        ModelP  mModelP = new ModelP();
        while (true){
            y = calculateParabola(x,p);
            point = new Point();
            point.x = (int)x;
            point.y = (int)y;
            mModelP.xyPointFirst.add(point);
            point = new Point();
            point.x = (int)x;
            point.y = (int)-y;
            mModelP.xyPointSecond.add(point);
            x = x+GAP_X;
            float y1 = calculateParabola(x,p);
            // Tests the next x, so the last parabola point added never exceeds p.
            if(y1>p){
                break;
            }
        }
        float a = p-GAP_P;
        int h = 0;
        while(true){
            y = a-h;
            point = new Point();
            point.x = (int)x;
            point.y = (int)y;
            mModelP.xyPointFirst.add(point);
            point = new Point();
            point.x = (int)x;
            point.y = (int)-y;
            mModelP.xyPointSecond.add(point);
            x = x+GAP_X;
            h = h+GAP_P;
            if(y<0){
                break;
            }
        }
        // Width is one GAP_X past the last point, which makes neighbouring shapes queued
        // end-to-end stay apart.
        mModelP.width = (int)x;
        return mModelP;
    }

    private void calculateCoordinate(float p,float start,float end,float height){

    }

    /**
     * Each shape is drawn as vertical lines from each upper point to its mirror around startY.
     * startX then moves left by speed, truncated to int.
     */
    private void drawGraph(Canvas canvas){
        ModelP  mModelPDel = null;
        synchronized (pList) {
        for(ModelP mModelP:pList){
            for(int i =0;i<mModelP.xyPointFirst.size();i++) {
                canvas.drawLine(mModelP.startX + mModelP.xyPointFirst.get(i).x, (startY - mModelP.xyPointFirst.get(i).y),
                        mModelP.startX + mModelP.xyPointSecond.get(i).x, (startY - mModelP.xyPointSecond.get(i).y), paintThird);
            }
            float mX = 0;
            mX = mModelP.startX - speed;
            mModelP.startX = (int) mX;
            if(mModelP.startX +mModelP.width <=0){
                mModelPDel = mModelP;
            }
        }
        // Removal waits until after the loop so the list isn't changed while it is iterated.
        if(mModelPDel!=null){
            pList.remove(mModelPDel);
        }
        }
    }

    /**
     * One spike shape: startX is its left edge in screen pixels, and xyPointFirst and
     * xyPointSecond hold upper and mirrored points matched by index.
     */
    private class ModelP{

        int width;
        int startX = 0;
        private ArrayList<Point> xyPointFirst = new ArrayList<>();
        private ArrayList<Point> xyPointSecond = new ArrayList<>();
    }
}
