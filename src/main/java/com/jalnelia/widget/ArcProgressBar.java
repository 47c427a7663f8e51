/*
 * Draws a half-circle score gauge. The constructor reads colours, stroke width, total and style
 * from the RoundProgressBar attributes. setProgress stores clamped scores and posts a redraw.
 * onDraw first paints the whole top half arc in roundColor. For the STROKE style it then draws a
 * target arc in a fixed blue-green resource colour and an actual-score arc in roundProgressColor
 * over it. Each of these two arcs sweeps in proportion to its score over the total. The text
 * fields are stored and exposed, but onDraw draws no text.
 */
package com.jalnelia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelia.istudio.R;

public class ArcProgressBar extends View {

	// 画笔对象
	private Paint paint;

	// 圆环的颜色
	private int roundColor;

	// 圆环进度的颜色
	private int roundProgressColor;

	// 中间进度百分比的字符串的颜色
	private int textColor;

	// 中间进度百分比的字符串的字体
	private float textSize;

	// 圆环的宽度
	private float roundWidth;

	// 最大进度
	private int mTotalScore;

	// 当前进度
	private int mActualScore;
	/**
	 * Score shown by the blue-green arc; setProgress caps it at mTotalScore.
	 */
	private int mTargetScore;

	// 是否显示中间的进度
	private boolean textIsDisplayable;

	// 设置进度是实心还是空心
	private int style;

	/**
	 * Needed in onDraw to resolve the blue-green colour resource.
	 */
	private Context context;

	/**
	 * Only STROKE draws the score arcs; FILL and any other value fall to the default branch,
	 * leaving just the background arc.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	public ArcProgressBar(Context context) {
		this(context, null);
		this.context = context;
	}

	public ArcProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public ArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.RoundProgressBar);
        // 获取自定义属性和默认值
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
        // When the attributes are absent, the defaults 15 and 5 are taken as pixels, not scaled
        // units.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        // Total stays at this attribute value, 100 by default, until setProgress replaces it.
        mTotalScore = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);
        mTypedArray.recycle();
    }

    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	int viewWidth = getWidth();
    	// 中心 点
    	int centre = getHeight()/2;
    	// 总半径
    	int radius = (int) (centre - roundWidth / 2);

    	// 画圆弧
    	paint.setColor(roundColor);
    	paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        // The arc bounds are a square of side viewWidth, inset by half the stroke so the stroke
        // stays inside. For example, width 200 and stroke 10 give a 5..195 square, whose top half
        // is drawn.
        RectF oval = new RectF(roundWidth / 2, roundWidth / 2, viewWidth - roundWidth / 2, viewWidth - roundWidth / 2);
        // 顺时针180度画圆
        canvas.drawArc(oval, 180, 180, false, paint);
        
        // 设置外层圆弧的颜色
        paint.setStrokeWidth(roundWidth); 
        paint.setColor(roundProgressColor);
        // 根据进度判断是实心扇形图还是空心圆环图
        switch (style) {
        case STROKE:
        	// A total of zero (no score yet) has no progress to draw.
        	if (mTotalScore == 0) break;
        	paint.setStyle(Paint.Style.STROKE);
        	//画已达标分数
        	paint.setColor(context.getResources().getColor(com.tongbu121.app.stu.R.color.blue_green));
        	// Integer math, multiplied before dividing: target 60 of total 100 sweeps 108 degrees,
        	// and target 1 of total 3 sweeps 60.
        	canvas.drawArc(oval, 180, 180*mTargetScore/mTotalScore , false, paint);
        	//画实际分数分数
        	paint.setColor(roundProgressColor);
        	// Drawn after the target arc, so where the two overlap this colour covers it; an
        	// actual score at or above the target hides the target arc.
        	canvas.drawArc(oval, 180, 180*mActualScore/mTotalScore , false, paint);
        	break;
        default:
        	break;
        }
    }

    /**
     * 设置进度
     */
    public synchronized void setProgress(int totalScore,int targetScore,int actualScore) {
        // Only negatives are rejected; a total of zero draws just the background arc.
        if (actualScore < 0||targetScore < 0||totalScore < 0) {
            // Setting total 0 is allowed and makes onDraw skip the score arcs.
            throw new IllegalArgumentException("progress not less than 0");
        }
        mTotalScore = totalScore;
        
        mTargetScore = targetScore;
        
        mActualScore = actualScore;
        // Capping keeps both sweeps within 180 degrees; for example, actual 130 of total 100
        // becomes 100 and sweeps the full half circle.
        if (mActualScore > mTotalScore)
        	mActualScore = mTotalScore;
        
        if (mTargetScore > mTotalScore)
        	mTargetScore = mTotalScore;
        
        // 重新绘制
        postInvalidate();
    }

    public int getCricleColor() {
        return roundColor;
    }

    /**
     * The colour and size setters do not request a redraw; new values show on the next draw.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * Changes both the stroke and the inset of the arc bounds at the next draw.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
