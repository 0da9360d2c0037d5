/*
 * Builds and starts animations on Android views through one lazily created shared instance.
 * rotateView, scaleView and translateAnimation wrap the older view Animation classes, start them
 * at once and only print any exception. startAnimation and startAnimationRomate instead drive
 * translationX and translationY with an ObjectAnimator along a circle, repeating without end at
 * constant speed. Both circle methods first copy centre and radius from their array into the
 * instance fields, which getCircleY reads, so those fields must be set before any keyframe is
 * computed.
 */
package com.games.gp.sdks.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 预留自定义扩展
 * 
 *
 */
public class AnimationUtil {
	/**
	 * Centre and radius of the current circle, overwritten by each circle animation call on the
	 * shared instance.
	 */
	private float centerX = 0f;
	private float centerY = 0f;
	private float radius = 0f;
	private int count;
	/**
	 * Start points for startAnimation: A at (cx - r, cy), B at (cx, cy + r), C at (cx + r, cy), D
	 * at (cx, cy - r).
	 */
	private static final int LOCATION_A = 0;
	private static final int LOCATION_B = 1;
	private static final int LOCATION_C = 2;
	private static final int LOCATION_D = 3;

	private AnimationUtil(){
		
	}
	
	private static AnimationUtil instance = null;
	public static AnimationUtil getInstance(){
		if(instance == null){
			instance = new AnimationUtil();
		}
		
		return instance;
	}
	
	/**
	 * 旋转视图
	 * @param view 视图
	 * @param fromDegrees 角度
	 * @param toDegrees 角度
	 * @param duration 时长
	 * @param pivotXValue 中心点
	 * @param pivotYValue
	 */
	public void rotateView(View view, int fromDegrees, int toDegrees, int duration, int pivotXValue,
			int pivotYValue, boolean isRepreat) {
		try{
			// The four-argument RotateAnimation takes pivots in absolute pixels, so passing a
			// view's width and height, e.g. 200 and 100, rotates about (100, 50), its centre.
			RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotXValue /2, pivotYValue /2);
			rotateAnimation.setDuration(duration);
			if(isRepreat)
				rotateAnimation.setRepeatCount(Animation.INFINITE);
			// AnimationSet(false) keeps the linear interpolator set on the rotation itself instead
			// of replacing it with a shared one.
			AnimationSet set = new AnimationSet(false);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			set.addAnimation(rotateAnimation);
			if(view != null)
				view.startAnimation(set);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 缩放动画
	 * @param view 视图
	 * @param scaleTo 缩放比例
	 * @param pivotPoint 中心点
	 * @param duration 时长
	 * @param alphaTo 
	 * @param isAlpha 是否有透明效果
	 * @param isReverse 是否回到第一帧效果
	 * @param isRepreat 是否重复进行动画
	 */
	public void scaleView(View view, float scaleTo, float pivotPoint, long duration, float alphaTo,
			boolean isAlpha, boolean isReverse, boolean isRepreat) {
		try{
			// Pivot is a fraction of the view's own size, so 0.5 scales about the centre and 0
			// about the top-left corner.
			ScaleAnimation animationZoom = new ScaleAnimation(1f, scaleTo, 1f, scaleTo,
					Animation.RELATIVE_TO_SELF, pivotPoint, Animation.RELATIVE_TO_SELF, pivotPoint);
			animationZoom.setDuration(duration);
			if(isRepreat)
				animationZoom.setRepeatCount(Animation.INFINITE);
			if(isReverse)
				animationZoom.setRepeatMode(Animation.REVERSE);
			animationZoom.setInterpolator(new LinearInterpolator());
			
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, alphaTo);
			// The fade runs over twice the scale time: with duration 500 each scale pass takes 500
			// ms while alpha moves from 1 to alphaTo over 1000 ms.
			alphaAnimation.setDuration(2 * duration);
			if(isRepreat)
				alphaAnimation.setRepeatCount(Animation.INFINITE);	
			AnimationSet set = new AnimationSet(false);
			set.setFillAfter(true);
			set.setFillBefore(false);
			set.addAnimation(animationZoom);
			if(isAlpha)
				set.addAnimation(alphaAnimation);
			if(view != null)
				view.startAnimation(set);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param target 视图
	 * @param location 从几个坐标点开始
	 * @param duration 时长
	 * @param r_x_y 坐标组
	 */
	public void startAnimation(View target,int location,long duration,float r_x_y[]){
		// r_x_y is read as {centerX, centerY, radius}. There are four keyframes per unit of
		// radius, one per unit of x, so radius 10 gives 40.
		this.centerX=r_x_y[0];
		centerY=r_x_y[1];
		radius=r_x_y[2];
		count=(int)(radius*4);
		
		Keyframe frames[]=new Keyframe[count];
		Keyframe frames1[]=new Keyframe[count];
		// Fractions run from 1/count up to 1.0, e.g. 0.025, 0.05 … 1.0 for 40 keyframes, so one
		// lap fills the whole duration.
		float length=1.0f/count;
		float offset=length;
		for(int i=0;i<count;i++){
			if(location==LOCATION_A){
				// With radius 10, i = 0..19 walks x from cx - 10 to cx + 9 on the isUp side, then
				// i = 20..39 walks back from cx + 10 to cx - 9 on the other side.
				if(i<count/2){
					frames[i]=Keyframe.ofFloat(offset,i+this.centerX-radius);
					frames1[i]=Keyframe.ofFloat(offset,getCircleY(i+this.centerX-radius,true));
				}else{
					frames[i]=Keyframe.ofFloat(offset,this.centerX+radius-(i-2*radius));
					frames1[i]=Keyframe.ofFloat(offset,getCircleY(this.centerX+radius-(i-2*radius),false));
				}
			}else if(location==LOCATION_B){
				// Quarters for radius 10: x goes from cx to cx + 9 on the isUp side, from cx + 10
				// down to cx - 9 on the other side, then from cx - 10 up to cx - 1.
				if(i<count/4){
					frames[i]=Keyframe.ofFloat(offset,this.centerX+i);
					frames1[i]=Keyframe.ofFloat(offset,getCircleY(this.centerX+i,true));
				}else if(i>=count/4&&i<count*3/4){
					frames[i]=Keyframe.ofFloat(offset,this.centerX+this.radius*2-i);
					frames1[i]=Keyframe.ofFloat(offset,getCircleY(this.centerX+this.radius*2-i,false));
				}else{
					frames[i]=Keyframe.ofFloat(offset,this.centerX-4*this.radius+i);
					frames1[i]=Keyframe.ofFloat(offset,getCircleY(this.centerX-4*this.radius+i,true));
				}
			}else if(location==LOCATION_C){
				// For radius 10, i = 0..19 moves x from cx + 10 down to cx - 9 on the lower side,
				// and i = 20..39 moves it from cx - 10 up to cx + 9 on the isUp side.
				if(i>=count/2){
					frames[i]=Keyframe.ofFloat(offset,i+this.centerX-3*this.radius);
					frames1[i]=Keyframe.ofFloat(offset,getCircleY(i+this.centerX-3*this.radius,true));
				}else{
					frames[i]=Keyframe.ofFloat(offset,this.centerX+this.radius-i);
					frames1[i]=Keyframe.ofFloat(offset,getCircleY(this.centerX+this.radius-i,false));
				}
			}else if(location==LOCATION_D){
				// D mirrors B: x goes from cx down to cx - 9, from cx - 10 up to cx + 9 on the
				// isUp side, then from cx + 10 down to cx + 1.
				if(i<count/4){
					frames[i]=Keyframe.ofFloat(offset,this.centerX-i);
					frames1[i]=Keyframe.ofFloat(offset,getCircleY(this.centerX-i,false));
				}else if(i>=count/4&&i<count*3/4){
					frames[i]=Keyframe.ofFloat(offset,this.centerX+i-2*this.radius);
					frames1[i]=Keyframe.ofFloat(offset,getCircleY(this.centerX+i-2*this.radius,true));
				}else{
					frames[i]=Keyframe.ofFloat(offset,this.centerX+4*this.radius-i);
					frames1[i]=Keyframe.ofFloat(offset,getCircleY(this.centerX+4*this.radius-i,false));
				}
			}
			offset+=length;
		}

		// Values are offsets from the view's laid-out position, not screen coordinates.
		PropertyValuesHolder pvhX=PropertyValuesHolder.ofKeyframe("translationX", frames);
		PropertyValuesHolder pvhY=PropertyValuesHolder.ofKeyframe("translationY", frames1);
		
		// Each call starts a new animator and leaves any animator already running on the target
		// untouched.
		ObjectAnimator objectAnimator=ObjectAnimator.ofPropertyValuesHolder(target, pvhY,pvhX).setDuration(duration);
		objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		objectAnimator.setInterpolator(new LinearInterpolator());	
		objectAnimator.start();	
	}
	
	/**
	 * 
	 * @param target 视图
	 * @param location 起始位置
	 * @param duration 时长
	 * @param r_x_y 坐标组
	 * @param start_degrees 起始角度
	 */
	public void startAnimationRomate(View target,int location,long duration,float r_x_y[],int start_degrees){
		this.centerX=r_x_y[0];
		centerY=r_x_y[1];
		radius=r_x_y[2];
		count=360;
		
		Keyframe frames[]=new Keyframe[count];
		Keyframe frames1[]=new Keyframe[count];
		float length=1.0f/count;
		float offset=length;
		for(int i=0;i<count;i++){
			// start_degrees is in degrees, like each step: a value of 90 starts the path a quarter
			// turn around.
			double degree=(start_degrees+i)*(Math.PI/180);
			// At start_degrees 0 the path begins at (cx + r, cy); one keyframe per degree gives a
			// full lap whatever the radius.
			frames[i]=Keyframe.ofFloat(offset,this.centerX+(float)(this.radius*Math.cos(degree)));
			frames1[i]=Keyframe.ofFloat(offset,this.centerY+(float)(this.radius*Math.sin(degree)));
			offset+=length;
		}

		PropertyValuesHolder pvhX=PropertyValuesHolder.ofKeyframe("translationX", frames);
		PropertyValuesHolder pvhY=PropertyValuesHolder.ofKeyframe("translationY", frames1);
		
		ObjectAnimator objectAnimator=ObjectAnimator.ofPropertyValuesHolder(target, pvhY,pvhX).setDuration(duration);
		objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		objectAnimator.setInterpolator(new LinearInterpolator());	
		objectAnimator.start();	
	}
	
	/**
	 * 平移动画
	 * @param view 视图
	 * @param fromXDelta 起始的x坐标点
	 * @param toXDelta 结束的x坐标点
	 * @param fromYDelta 起始的y坐标点
	 * @param toYDelta 结束的y坐标点
	 * @param duration 时长
	 * @param repeat 是否反向重复
	 * @param isRepeat 是否重复进行动画
	 */
	public void translateAnimation(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
			int duration,boolean repeat,boolean isRepeat) {
		try{
			TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
			translateAnimation.setDuration(duration);
			// Delays the start by a random 0 to 999 ms.
			translateAnimation.setStartOffset((long)(Math.random() * 1000));
			if(repeat)
				translateAnimation.setRepeatMode(Animation.REVERSE);
			
			translateAnimation.setFillAfter(true);
			translateAnimation.setFillBefore(false);
			if(isRepeat)
				translateAnimation.setRepeatCount(Animation.INFINITE);			
			AnimationSet set = new AnimationSet(false);
			translateAnimation.setInterpolator(new LinearInterpolator());
			set.addAnimation(translateAnimation);
			if(view != null)
				view.startAnimation(translateAnimation);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Solves the circle equation for y, adding the root when isUp and subtracting it otherwise: at
	 * x = centerX the root is radius, and at centerX ± radius it is 0.
	 */
	private float getCircleY(float x,boolean isUp){
		if(isUp){
			return (float) (this.centerY+Math.sqrt(radius*radius-(x-this.centerX)*(x-this.centerX)));
		}else
			return (float) (this.centerY-Math.sqrt(radius*radius-(x-this.centerX)*(x-this.centerX)));
	}
}
