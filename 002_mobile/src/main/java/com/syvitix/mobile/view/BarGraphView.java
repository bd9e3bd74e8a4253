/*
 * Draws a paired bar chart of mileage (blue, left axis) against fuel (orange, right axis) for a
 * day, month or year series, with a centred average-consumption line near the top. Callers supply
 * data and layout through the setters: the left and right axis x positions, the baseline y, the
 * period type string, chartType, the per-period arrays and the dateArray labels. onDraw builds the
 * paints and picks drawDayChart, drawMonthChart or drawYearChart by type. Each of these gets its
 * axis maxima from calcMileageScale and calcGasolineScale, lays out bars, ticks and legend, then
 * calls drawAverageFuel.
 */
package com.syvitix.mobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syvitix.mobile.common.config.Dimensions;
import com.syvitix.mobile.util.DensityUtil;

import java.text.DecimalFormat;

/**
 * 
 * 类描述   :  柱状图view类
 */
public class BarGraphView extends View {

	private float[] yearData;
	private String type = "";
	/**
	 * Per-period series. Each chart reads one mileage array and its matching gasoline array at the
	 * same index, and the mileage array's length sets the bar count, so the gasoline array and
	 * dateArray must be at least that long.
	 */
	public float[] dayOfMileage = {};
	public float[] dayOfGasoline = {};
	public float [] monthOfMileage = {};
	public float[] monthOfGasoline = {};
	public float [] yearOfMileage= {};
	public float[] yearOfGasoline = {};
	private String xAxisTitle = "";
	private String leftAxisTitle = "";
	private String rightAxisTitle = "";
	public BarGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarGraphView(Context context) {
		super(context);
	}
	/**
	 * Pixel x positions of the left and right axes. The day chart uses them as they are, the month
	 * chart insets them by 4dp and the year chart by 10dp.
	 */
	private int start = 0;
	private int end = 0;
	/**
	 * Pixel y of the bar baseline. Bars grow upward from here, but tick rows are placed from 9/10
	 * of the screen height, so the two line up only when this equals that value.
	 */
	private float barGraphHeight = 0f;
	private Bitmap bitmap;
	private int[] dateArray = {};
	/**
	 * Only the value 2 makes onDraw draw a chart.
	 */
	private int chartType;
	/**
	 * Kept as fields and reconfigured on every onDraw; they draw the numbers above the blue and
	 * orange bars.
	 */
	private Paint valuePaint = new Paint();
	private Paint gasolineValuePaint = new Paint();
     /**
      * Sums both arrays over the gasoline array's length, reading mileage at the same index, and
      * prints fuel per 100 units of mileage, centred horizontally at 1/15 of the screen height.
      * Example: 50 litres over 600 gives 100*50/600 = 8.33, shown as 8.3.
      */
     private void drawAverageFuel(Canvas canvas,float[] mileage,float[]gasoline){
    	 int i = 0;
			float  averageGasoline = 0;
			float sumGasoline = 0f;
			Paint paint = new Paint();
			paint.setAntiAlias(true); //消除锯齿
			paint.setTextSize(DensityUtil.dip2px(15));
			paint.setFakeBoldText(true); 
			paint.setColor(Color.BLACK);
			paint.setSubpixelText(true);
			float sumMileage = 0f;
			for(int j=0;j<gasoline.length;j++){																//求总里程数和总油量
			 sumMileage = sumMileage + mileage[i];
			 sumGasoline = sumGasoline + gasoline[j];
			 i++;
			}
			// With zero total mileage the average stays 0 and the line reads 0.0.
			if(sumMileage!=0)
             averageGasoline = 100*sumGasoline/sumMileage;
			System.out.println(sumMileage+"==="+sumGasoline);
			String text = "平均油耗 : ";
			String gasolineStr = new DecimalFormat("##0.0").format(averageGasoline);
			text = text+ gasolineStr +"升/百公里";
			// The text width is measured so it can be centred: x is half the screen width left
			// over.
			float textWidth = paint.measureText(text);
			canvas.drawText(text ,(Dimensions.screenWidth-textWidth)/2, (Dimensions.screenHeight/15), paint);
     
     }
		 /**
	 * 画月柱状图
	 * @param canvas
	 * @param paintblue
	 * @param paint
	 * @param paintBack
	 * @param paintorange
	 */
	public void drawMonthChart(Canvas canvas,Paint paintblue,Paint paint,Paint paintBack,Paint paintorange) {
		int i=0;
		// The month axes sit 4dp inside the start and end positions.
		int a=this.start+DensityUtil.dip2px(4);
		int b=this.end-DensityUtil.dip2px(4);
		// Each axis shows five ticks, so its step is a fifth of the maximum returned by the scale
		// helper.
		int mileageScale = this.calcMileageScale(this.monthOfMileage,this.type);
		int gasolineScale = this.calcGasolineScale(this.monthOfGasoline,this.type);
		int mileageFive = mileageScale/5;
		int gasolineFive =0; 
		// The fuel step has a floor of mileageScale/50. For example, mileageScale 250000 with
		// gasolineScale 4000 gives a step of 5000 rather than 800, so the right axis then tops out
		// at a tenth of the mileage maximum.
		if(gasolineScale>mileageScale/50){
			gasolineFive = gasolineScale/5;
		}else{
			gasolineFive = mileageScale/50;
		}
		// Slot width is the span between the axes, less 20dp, divided by 1.6 slots per pair, minus
		// 0.1px. Each bar is average/1.5 wide and the orange bar sits flush right of the blue one.
		// The next blue bar starts average pixels after the orange bar's left edge, leaving a gap
		// of average/3.
		float average = ((float)(end-start-DensityUtil.dip2px(20)))/(monthOfMileage.length*1.6f)-0.1f;
		float rectLeft = a+DensityUtil.dip2px(6)-DensityUtil.dip2px(2);
		float rectRight =  a+DensityUtil.dip2px(6)+average/1.5f-DensityUtil.dip2px(2);
		for(i=0;i<monthOfMileage.length;i++){
			
			// Bar height is value * step / mileageFive, where step = screenHeight*7/50 is the
			// pixel gap between ticks. On a 1000px screen step is 140, so with mileageFive 50 a
			// value of 100 rises 280px.
			canvas.drawRect(
					new RectF(rectLeft,
							(barGraphHeight -(monthOfMileage[i]*(Dimensions.screenHeight*7/50)/mileageFive)),
							rectRight, barGraphHeight), paintblue);
			
			// nextLeft is the blue bar's right edge, which is also the orange bar's left edge;
			// nextRight adds one bar width.
			float nextLeft = rectRight-rectLeft+rectLeft;
			float nextRight = rectRight-rectLeft+rectRight;
			canvas.drawRect(
					new RectF(rectRight-rectLeft+rectLeft,
							(barGraphHeight -(monthOfGasoline[i]*(Dimensions.screenHeight*7/50)/gasolineFive)),
							rectRight+(rectRight-rectLeft), barGraphHeight), paintorange);
			// Two-digit labels shift 4dp left and one-digit labels 2dp, roughly centring the
			// number on the seam between the two bars.
			if(dateArray[i]>=10)
				canvas.drawText(String.valueOf(dateArray[i]),nextLeft-DensityUtil.dip2px(4), barGraphHeight+DensityUtil.dip2px(10), paint);
			else
				canvas.drawText(String.valueOf(dateArray[i]),nextLeft-DensityUtil.dip2px(2), barGraphHeight+DensityUtil.dip2px(10), paint);
			// Advance by one slot; the bar width stays the same.
			rectLeft  = nextLeft + average;
			rectRight = nextRight + average;
		}
		
		// Legend: the left title plus a 20dp blue swatch, placed relative to screenHeight -
		// barGraphHeight, which is near the top when the baseline is low.
		canvas.drawText(leftAxisTitle, a+DensityUtil.dip2px(2), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(5), paint);
		canvas.drawRect(new RectF(a+DensityUtil.dip2px(2), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(10), a+DensityUtil.dip2px(22), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(20)), paintblue);
		canvas.drawLine(a, Dimensions.screenHeight/10, a, barGraphHeight, paintBack);
		// This local start shadows the field from here on; the bar layout above already used the
		// field. Ticks begin one step above 9/10 of the screen and climb by one step while still
		// below the top line at 1/10. On a 1000px screen that gives 760, 620, 480, 340 and 200:
		// five ticks labelled mileageFive up to mileageScale.
		int start = Dimensions.screenHeight*9/10-Dimensions.screenHeight*7/50;
		int scale = 0;
		
		while(start>Dimensions.screenHeight/10){
			canvas.drawLine(a, start, a+DensityUtil.dip2px(2.5f), start, paintBack);
			scale=scale+mileageFive;
			// Wider labels are shifted further left so that their right ends stay close to the
			// axis.
			if(scale>=100&&scale<1000)
				canvas.drawText(String.valueOf(scale), a-DensityUtil.dip2px(16), start, paint);
			else if(scale>=1000&&scale<10000)
				canvas.drawText(String.valueOf(scale), a-DensityUtil.dip2px(21), start, paint);
			else if(scale>=10000)
				canvas.drawText(String.valueOf(scale), a-DensityUtil.dip2px(26), start, paint);
			else
				canvas.drawText(String.valueOf(scale), a-DensityUtil.dip2px(11), start, paint);
			start = start - Dimensions.screenHeight * 7/50;
		}
		canvas.drawText(rightAxisTitle,b-DensityUtil.dip2px(36), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(5), paint);
		canvas.drawRect(new RectF(b-DensityUtil.dip2px(24), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(10), b-DensityUtil.dip2px(4), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(20)), paintorange);
		canvas.drawLine(b, Dimensions.screenHeight/10, b, barGraphHeight, paintBack);
		
		int rStart = Dimensions.screenHeight*9/10-Dimensions.screenHeight*7/50;
		int rScale = 0;
		// Right-axis ticks use the same rows, labelled in gasolineFive steps and drawn to the
		// right of the axis.
		while(rStart>Dimensions.screenHeight/10){
			canvas.drawLine(b, rStart, b-DensityUtil.dip2px(2.5f), rStart, paintBack);
			rScale=rScale+gasolineFive;
			canvas.drawText(String.valueOf(rScale), b+DensityUtil.dip2px(1), rStart, paint);
			rStart=rStart-Dimensions.screenHeight*7/50;
		}
		canvas.drawLine(a, barGraphHeight, b, barGraphHeight, paintBack);
		canvas.drawText(xAxisTitle, (b-a)/2+a-DensityUtil.dip2px(20), barGraphHeight+DensityUtil.dip2px(20), paint);
		// Both axes share a literal 0 at the baseline.
		canvas.drawText("0", a-DensityUtil.dip2px(6), barGraphHeight, paint);
		canvas.drawText("0", b+DensityUtil.dip2px(1), barGraphHeight, paint);
		drawAverageFuel(canvas, this.monthOfMileage, this.monthOfGasoline);
	}
	/**
	 * 计算汽油纵轴的最大刻度
	 */
	public int calcGasolineScale(float[] data,String type){
		
		// Each branch takes the largest element (0 for an empty array) and returns the first step
		// value strictly above it, so a maximum that falls exactly on a step moves one step
		// higher.
		if(type.equals("day")){
			float maxEle = 0;
			for(int i=0;i<data.length;i++){
				if(data[i]>maxEle){
				   maxEle = data[i];
				}
			
			}
			// Day: the minimum is 10, then steps of 5. A maximum of 23 walks 10, 15, 20, 25 and
			// returns 25, while 25 returns 30.
			int scale = 10;
			if(maxEle<=10){
				return 10;
			}
			while(scale<=200000){
				if(maxEle>=scale){
					scale = scale + 5;
				}else{
					return scale;
				}
			}
			return 0;
		}
		if(type.equals("month")){
			float maxEle = 0;
			for(int i=0;i<data.length;i++){
				if(data[i]>maxEle){
				   maxEle = data[i];
				}
			
			}
			// Month: 500 for maxima up to 500; steps of 50 below 1000 (730 gives 750); steps of
			// 500 from 1000 up to below 10000 (2300 gives 2500). Maxima of 10000 or more fall
			// through to 0.
			if(maxEle<=500){
				return 500;
			}else if(maxEle>500&&maxEle<1000){
				int scale = 500;
				while(scale<=200000){
					if(maxEle>=scale){
						scale = scale + 50;
					}else{
						return scale;
					}
				}
			}else if(maxEle>=1000&&maxEle<10000){
				int scale = 1000;
				while(scale<=200000){
					if(maxEle>=scale){
						scale = scale + 500;
					}else{
						return scale;
					}
				}
			}
			return 0;
			
		}
		if(type.equals("year")){
			float maxEle = 0;
			for(int i=0;i<data.length;i++){
				if(data[i]>maxEle){
				   maxEle = data[i];
				}
			}
			// Year: a floor of 4000; steps of 500 below 10000; steps of 5000 below 100000. Larger
			// maxima return 0.
			if(maxEle<=4000){
				return 4000;
			}else if(maxEle>4000&&maxEle<10000){
				int scale = 4000;
				while(scale<=200000){
					if(maxEle>=scale){
						scale = scale + 500;
					}else{
						return scale;
					}
				}
			}else if(maxEle>=10000&&maxEle<100000){
				int scale = 10000;
				while(scale<=2000000){
					if(maxEle>=scale){
						scale = scale + 5000;
					}else{
						return scale;
					}
				}
			}
			return 0;
		}
		// Type strings other than day, month and year also return 0.
		return 0;
		
	}
	/**
	 * 画年柱状图
	 * 
	 * @param canvas
	 * @param paintblue
	 *            蓝色笔
	 * @param paint
	 *           字笔
	 * @param paintBack
	 *            背影笔
	 * @param paintorange
	 *            橙色笔
	 */
	public void drawYearChart(Canvas canvas, Paint paintblue, Paint paint,
			Paint paintBack, Paint paintorange) {
		int i = 0;
		// The year axes are inset 10dp, and slots use 1.7 per pair with no 0.1 trim, so they are
		// narrower than in the month chart.
		int a = this.start+DensityUtil.dip2px(10);
		int b = this.end-DensityUtil.dip2px(10);
		int mileageScale = this.calcMileageScale(this.yearOfMileage,this.type);
		int gasolineScale = this.calcGasolineScale(this.yearOfGasoline,this.type);
		int mileageFive = mileageScale/5;	
		int gasolineFive =0; 
		if(gasolineScale>mileageScale/50){
			gasolineFive = gasolineScale/5;
		}else{
			gasolineFive = mileageScale/50;
		}
		float average = ((float)(end-start-DensityUtil.dip2px(20)))/(yearOfMileage.length*1.7f);
		float rectLeft = a+DensityUtil.dip2px(14)-DensityUtil.dip2px(2);
		float rectRight = a+DensityUtil.dip2px(14)+average/1.5f-DensityUtil.dip2px(2);
		for(i=0;i<yearOfMileage.length;i++){
			canvas.drawRect(new RectF(rectLeft, (barGraphHeight
						- (yearOfMileage[i]*(Dimensions.screenHeight*7/50)/mileageFive)),
						rectRight,
						barGraphHeight), paintblue);
			//画年柱状图的比重值
			float strLength = paint.measureText(String.valueOf((int)(yearOfMileage[i]+0.5f)));
			canvas.drawText(String.valueOf((int)(yearOfMileage[i]+0.5f)), (rectRight - rectLeft + 2*rectLeft-strLength)/2, barGraphHeight
							-(yearOfMileage[i]*(Dimensions.screenHeight*7/50)/mileageFive+DensityUtil.dip2px(1)), valuePaint);
			float nextLeft = rectRight-rectLeft+rectLeft;
			float nextRight = rectRight-rectLeft+rectRight;
			// The fuel label has one decimal and is centred over the orange bar, which spans
			// rectRight to 2*rectRight-rectLeft. A 1dp lift puts both labels just above their bar
			// tops.
			float length = paint.measureText(new DecimalFormat("##0.0").format(yearOfGasoline[i]));
			canvas.drawText(new DecimalFormat("##0.0").format(yearOfGasoline[i]), (rectRight - rectLeft + 2*rectRight-length)/2, barGraphHeight
					-(yearOfGasoline[i]*(Dimensions.screenHeight*7/50)/gasolineFive+DensityUtil.dip2px(1)), gasolineValuePaint);
			canvas.drawRect(new RectF(rectRight-rectLeft+rectLeft, (barGraphHeight
						-(yearOfGasoline[i]*(Dimensions.screenHeight*7/50)/gasolineFive)), 
						rectRight+(rectRight-rectLeft),
						barGraphHeight), paintorange);
			// Year labels always shift a fixed 10dp left of the seam, whatever their digit count.
			canvas.drawText(String.valueOf(dateArray[i]),nextLeft-DensityUtil.dip2px(10), barGraphHeight+DensityUtil.dip2px(10), paint);
			rectLeft = nextLeft + average;
			rectRight = nextRight + average; 
		}
		canvas.drawText(leftAxisTitle, a+DensityUtil.dip2px(2), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(5), paint);
		canvas.drawRect(new RectF(a+DensityUtil.dip2px(2), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(10), a+DensityUtil.dip2px(22), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(20)), paintblue);
		canvas.drawLine(a, Dimensions.screenHeight/10, a, barGraphHeight, paintBack);
		int start = Dimensions.screenHeight*9/10-Dimensions.screenHeight*7/50;
		int scale = 0;
		while(start>Dimensions.screenHeight/10){
			canvas.drawLine(a, start, a+DensityUtil.dip2px(2.5f), start, paintBack);
			scale=scale+mileageFive;
			// Values under 100, or from 100000 up, fall to the last branch and get the widest
			// offset, 31dp.
			if(scale>=100&&scale<1000)
				canvas.drawText(String.valueOf(scale), a-DensityUtil.dip2px(16), start, paint);
			else if(scale>=1000&&scale<10000)
				canvas.drawText(String.valueOf(scale), a-DensityUtil.dip2px(21), start, paint);
			else if(scale>=10000&&scale<100000)
				canvas.drawText(String.valueOf(scale), a-DensityUtil.dip2px(26), start, paint);
			else
				canvas.drawText(String.valueOf(scale), a-DensityUtil.dip2px(31), start, paint);
			start = start - Dimensions.screenHeight * 7/50;
		}
		canvas.drawText(rightAxisTitle,b-DensityUtil.dip2px(36), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(5), paint);
		canvas.drawRect(new RectF(b-DensityUtil.dip2px(24), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(10), b-DensityUtil.dip2px(4), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(20)), paintorange);
		canvas.drawLine(b, Dimensions.screenHeight/10, b, barGraphHeight, paintBack);
		int rStart = Dimensions.screenHeight*9/10-Dimensions.screenHeight*7/50;
		int rScale = 0;
		while(rStart>Dimensions.screenHeight/10){
			canvas.drawLine(b, rStart, b-DensityUtil.dip2px(2.5f), rStart, paintBack);
			rScale=rScale+gasolineFive;
			canvas.drawText(String.valueOf(rScale), b+DensityUtil.dip2px(1), rStart, paint);
			rStart=rStart-Dimensions.screenHeight*7/50;
		}
		canvas.drawLine(a, barGraphHeight, b, barGraphHeight,
				paintBack);
		canvas.drawText(xAxisTitle, (b - a) / 2 + a - DensityUtil.dip2px(20),
				barGraphHeight + DensityUtil.dip2px(20), paint);
		canvas.drawText("0", a - DensityUtil.dip2px(6), barGraphHeight, paint);
		canvas.drawText("0", b + DensityUtil.dip2px(1), barGraphHeight, paint);
		this.drawAverageFuel(canvas, this.yearOfMileage, this.yearOfGasoline);
	}
	/**
	 * 画日汽油图
	 * @param canvas
	 * @param paintblue 蓝色笔
	 * @param paint 字笔
	 * @param paintBack 背影笔
	 * @param paintorange 橙色笔
	 */
	public void drawDayChart(Canvas canvas, Paint paintblue, Paint paint,
			Paint paintBack, Paint paintorange) {
		int i=0;
		// Unlike the month and year charts, the day chart draws on the start and end fields
		// directly, with no inset.
		int mileageScale = this.calcMileageScale(this.dayOfMileage,this.type);
		int gasolineScale = this.calcGasolineScale(this.dayOfGasoline,this.type);
		int mileageFive = mileageScale/5;	
		int gasolineFive =0; 
		if(gasolineScale>mileageScale/50){
			gasolineFive = gasolineScale/5;
		}else{
			gasolineFive = mileageScale/50;
		}
		float average = ((float)(end-start-DensityUtil.dip2px(20)))/(dayOfMileage.length*1.6f);
		// The first bar begins 8dp right of the left axis.
		float  rectLeft = start+DensityUtil.dip2px(10)-DensityUtil.dip2px(2);
		float rectRight = start+DensityUtil.dip2px(10)+average/1.5f-DensityUtil.dip2px(2);
		for(i=0;i<dayOfMileage.length;i++){
			//画日柱状图的比重值
			float strLength = paint.measureText(String.valueOf((int)(dayOfMileage[i]+0.5f)));
			canvas.drawText(String.valueOf((int)(dayOfMileage[i]+0.5f)), (rectRight - rectLeft + 2*rectLeft-strLength)/2, barGraphHeight
					-(dayOfMileage[i]*(Dimensions.screenHeight*7/50)/mileageFive+DensityUtil.dip2px(1)), valuePaint);
			canvas.drawRect(new RectF(rectLeft,
							(barGraphHeight -(dayOfMileage[i]*(Dimensions.screenHeight*7/50)/mileageFive)),
							rectRight, barGraphHeight), paintblue);
			float nextLeft = rectRight-rectLeft+rectLeft;
			float nextRight = rectRight-rectLeft+rectRight;
			float length = paint.measureText(new DecimalFormat("##0.0").format(dayOfGasoline[i]));
			canvas.drawText(new DecimalFormat("##0.0").format(dayOfGasoline[i]), (rectRight - rectLeft + 2*rectRight-length)/2, barGraphHeight
					-(dayOfGasoline[i]*(Dimensions.screenHeight*7/50)/gasolineFive+DensityUtil.dip2px(1)), gasolineValuePaint);
			canvas.drawRect(new RectF(rectRight-rectLeft+rectLeft,
							(barGraphHeight -(dayOfGasoline[i]*(Dimensions.screenHeight*7/50)/gasolineFive)),
							rectRight+(rectRight-rectLeft), barGraphHeight), paintorange);
			if(dateArray[i]>=10)
				canvas.drawText(String.valueOf(dateArray[i]),nextLeft-DensityUtil.dip2px(4), barGraphHeight+DensityUtil.dip2px(10), paint);
			else
				canvas.drawText(String.valueOf(dateArray[i]),nextLeft-DensityUtil.dip2px(2), barGraphHeight+DensityUtil.dip2px(10), paint);
			rectLeft  = nextLeft + average;
			rectRight = nextRight + average; 
		}
		canvas.drawText(leftAxisTitle, start+DensityUtil.dip2px(2), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(5), paint);
		canvas.drawRect(new RectF(start+DensityUtil.dip2px(2), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(10), start+DensityUtil.dip2px(22), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(20)), paintblue);
		canvas.drawLine(start, Dimensions.screenHeight/10, start, barGraphHeight, paintBack);
		// Tick rows are placed as in the other charts. The counters are named beginStart and
		// endStart, so the start field stays in scope for the x positions.
		int beginStart = Dimensions.screenHeight*9/10-Dimensions.screenHeight*7/50;
		int beginScale = 0;
		
		while(beginStart>Dimensions.screenHeight/10){
			canvas.drawLine(start, beginStart, start+DensityUtil.dip2px(2.5f), beginStart, paintBack);
			beginScale=beginScale+mileageFive;
			// Only three label offsets are used here; every value from 1000 up uses 21dp.
			if(beginScale>=100&&beginScale<1000)
				canvas.drawText(String.valueOf(beginScale), start-DensityUtil.dip2px(16), beginStart, paint);
			else if(beginScale>=1000)
				canvas.drawText(String.valueOf(beginScale), start-DensityUtil.dip2px(21), beginStart, paint);
			else
				canvas.drawText(String.valueOf(beginScale), start-DensityUtil.dip2px(11), beginStart, paint);
			beginStart = beginStart - Dimensions.screenHeight * 7/50;
		}
		canvas.drawText(rightAxisTitle,end-DensityUtil.dip2px(36), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(5), paint);
		canvas.drawRect(new RectF(end-DensityUtil.dip2px(24), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(10), end-DensityUtil.dip2px(4), Dimensions.screenHeight-barGraphHeight+DensityUtil.dip2px(20)), paintorange);
		canvas.drawLine(end, Dimensions.screenHeight/10, end, barGraphHeight, paintBack);
		int endStart = Dimensions.screenHeight*9/10-Dimensions.screenHeight*7/50;
		int endScale = 0;
		while(endStart>Dimensions.screenHeight/10){
			canvas.drawLine(end, endStart, end-DensityUtil.dip2px(2.5f), endStart, paintBack);
			endScale=endScale+gasolineFive;
			canvas.drawText(String.valueOf(endScale), end+DensityUtil.dip2px(1), endStart, paint);
			endStart=endStart-Dimensions.screenHeight*7/50;
		}
		canvas.drawLine(start, barGraphHeight, end, barGraphHeight, paintBack);
		canvas.drawText(xAxisTitle, (end-start)/2+start-DensityUtil.dip2px(20), barGraphHeight+DensityUtil.dip2px(20), paint);
		canvas.drawText("0", start-DensityUtil.dip2px(6), barGraphHeight, paint);
		canvas.drawText("0", end+DensityUtil.dip2px(1), barGraphHeight, paint);
		this.drawAverageFuel(canvas, this.dayOfMileage, this.dayOfGasoline);
	}
	/**
	 * 计算里程纵轴的最大刻度
	 */
	public int calcMileageScale(float[] data,String type){
		if(type.equals("day")){
			float maxEle = 0;
			for(int i=0;i<data.length;i++){
				if(data[i]>maxEle){
				   maxEle = data[i];
				}
			
			}
			// Day: a floor of 100, then steps of 50; a maximum of 230 returns 250.
			int scale = 100;
			if(maxEle<=100){
				return 100;
			}
			while(scale<=200000){
				if(maxEle>=scale){
					scale = scale + 50;
				}else{
					return scale;
				}
			}
			return 0;
		}
		if(type.equals("month")){
			float maxEle = 0;
			for(int i=0;i<data.length;i++){
				if(data[i]>maxEle){
				   maxEle = data[i];
				}
			}
			// Month: 500 for maxima up to 500. Above 500 and below 5000, steps of 500 start at
			// 1000 (2300 gives 2500). From 5000 to below 50000, steps of 5000 start at 1000, so
			// 7200 walks 1000, 6000, 11000 and returns 11000. Maxima of 50000 or more return 0.
			if(maxEle<=500){
					return 500;
			}else if(maxEle>500&&maxEle<5000){
				int scale = 1000;
				while(scale<=200000){
					if(maxEle>=scale){
						scale = scale + 500;
					}else{
						return scale;
					}
				}
			}else if(maxEle>=5000&&maxEle<50000){
				int scale = 1000;
				while(scale<=200000){
					if(maxEle>=scale){
						scale = scale + 5000;
					}else{
						return scale;
					}
				}
				return 0;
			}	
			return 0;
		}
		if(type.equals("year")){
			float maxEle = 0;
			for(int i=0;i<data.length;i++){
				if(data[i]>maxEle){
				   maxEle = data[i];
				}
			}
			// Year: a floor of 5000; steps of 5000 below 50000 (12000 gives 15000); steps of 10000
			// from 50000; steps of 50000 from 100000 up to below 1000000. Larger maxima return 0.
			if(maxEle<=5000){
				return 5000;
			}else if(maxEle>5000&&maxEle<50000){
				int scale = 5000;
				while(scale<=200000){
					if(maxEle>=scale){
						scale = scale + 5000;
					}else{
						return scale;
					}
				}
				return 0;
			}else if(maxEle>=50000&&maxEle<100000){
				int scale = 50000;
				while(scale<=200000){
					if(maxEle>=scale){
						scale = scale + 10000;
					}else{
						return scale;
					}
				}
			}else if(maxEle>=100000&&maxEle<1000000){
				int scale = 100000;
				while(scale<=2000000){
					if(maxEle>=scale){
						scale = scale + 50000;
					}else{
						return scale;
					}
				}
				return 0;
			}
			return 0;
		}
		return 0;	
	}

	/**
	 * Paints are rebuilt on every draw, which is the allocation the lint suppression covers.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		
		float[] direction = new float[] { 1, 1, 1 };
		// Embossing shared by both bar paints: light direction (1,1,1), ambient 0.4, specular 6,
		// blur radius 3.5.
		EmbossMaskFilter filter = new EmbossMaskFilter(direction, 0.4f, 6,3.5f);
		Paint paintblue = new Paint();
		paintblue.setAntiAlias(true);
		paintblue.setARGB(255, 51, 98, 163);
		paintblue.setStyle(Style.FILL);
		paintblue.setMaskFilter(filter);
		valuePaint.setAntiAlias(true);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextSize(DensityUtil.dip2px(9));
		valuePaint.setARGB(255, 51, 98, 163);
		valuePaint.setStyle(Style.FILL);
		
		gasolineValuePaint.setAntiAlias(true);
		gasolineValuePaint.setFakeBoldText(true);
		gasolineValuePaint.setARGB(255, 200, 131, 49);
		gasolineValuePaint.setTextSize(DensityUtil.dip2px(9));
		gasolineValuePaint.setStyle(Style.FILL);

		/** 设置绘制文字出 ***/
		Paint paint = new Paint();
		paint.setAntiAlias(true); //消除锯齿
		// Axis and date text is 9dp dark grey, the same size as the value paints, so measureText
		// on it fits their labels.
		paint.setTextSize(DensityUtil.dip2px(9));
		paint.setFakeBoldText(true); 
		paint.setColor(Color.DKGRAY);
		paint.setSubpixelText(true);
		/** 坐标轴画笔*/
		Paint paintBack = new Paint();

		// Axis and tick lines are 2px wide and grey.
		paintBack.setStrokeWidth(2);
		paintBack.setAntiAlias(true);// 柔顺画笔
		paintBack.setColor(Color.GRAY);

		/**设置划线**/
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(DensityUtil.dip2px(30));
		p.setStrikeThruText(true);
        
		Paint paintorange = new Paint();
		paintorange.setMaskFilter(filter);
		paintorange.setAntiAlias(true);// 柔顺画笔
		paintorange.setARGB(255, 200, 131, 49);
		paintorange.setStyle(Style.FILL);

		/**
		 * 根据类型调用对应的柱状图绘制函数
		 */
		if (this.type.equals("day")) {
			// The type string picks the chart, and each chart still needs chartType 2. Any other
			// type or chartType leaves the view blank.
			if (this.chartType == 2) {
				this.drawDayChart(canvas, paintblue, paint, paintBack,
						paintorange);
			}
		}
		
		if (this.type.equals("year")) {
			if (this.chartType == 2) {
				this.drawYearChart(canvas, paintblue, paint, paintBack,
						paintorange);
			}
		}
		
		if (this.type.equals("month")) {
			if (this.chartType == 2) {
				this.drawMonthChart(canvas, paintblue, paint, paintBack,
						paintorange);
			}
		
		}
		
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	/**
	 * The same string selects both the chart in onDraw and the scale bands in the helpers.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setYearData(float[] yearData) {
		this.yearData = yearData;
	}

	public void setXZ(String axisTitle) {
		this.xAxisTitle = axisTitle;
	}
	public void setLeftY(String axisTitle) {
		this.leftAxisTitle = axisTitle;
	}

	/**
	 * Both spellings set the same baseline field.
	 */
	public void setBarGraphHeight(float barGraphHeight) {
		this.barGraphHeight = barGraphHeight;
	}
	public void setbarGraphHeight(float barGraphHeight) {
		this.barGraphHeight = barGraphHeight;
	}
	public void setDateArray(int[] dateArray) {
		this.dateArray = dateArray;
	}
	public void setChartType(int chartType) {
		this.chartType = chartType;
	}
	public void setDayOfMileage(float[] dayOfMileage) {
		this.dayOfMileage = dayOfMileage;
	}
	public void setDayOfGasoline(float[] dayOfGasoline) {
		this.dayOfGasoline = dayOfGasoline;
	}
	public void setMonthOfMileage(float[] monthOfMileage) {
		this.monthOfMileage = monthOfMileage;
	}
	public void setMonthOfGasoline(float[] monthOfGasoline) {
		this.monthOfGasoline = monthOfGasoline;
	}
	public void setYearOfMileage(float[] yearOfMileage) {
		this.yearOfMileage = yearOfMileage;
	}
	public void setYearOfGasoline(float[] yearOfGasoline) {
		this.yearOfGasoline = yearOfGasoline;
	}
	public void setRightY(String rightY) {
		this.rightAxisTitle = rightY;
	}
}
