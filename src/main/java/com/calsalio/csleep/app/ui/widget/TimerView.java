/*
 * Wraps a seek bar in a LinearLayout and makes it a four-position selector. On release, the thumb
 * snaps to the nearest of four evenly spaced positions, and the matching TimerStep goes to the
 * listener. Dragging itself reports nothing.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.calsalio.csleep.R;

public class TimerView extends LinearLayout {

    public enum TimerStep{
        CLOSE,STEP_30,STEP_60,STEP_120
    }

    public interface TimerListener{
        void onTimerChange(TimerStep timerStep);
    }

    SeekBar mSeekBar;
    TimerListener mListener;
    public void setTimerListener(TimerListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Only this two-argument constructor exists, so the view cannot be built from a Context alone.
     */
    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_timer, null);
        mSeekBar = (SeekBar)viewGroup.findViewById(R.id.seekBar21);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // snaps the thumb to the nearest step and reports the chosen step
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                TimerStep[] timerSteps = new TimerStep[] { TimerStep.CLOSE,TimerStep.STEP_30,TimerStep.STEP_60,TimerStep.STEP_120};
                TimerStep result = timerSteps[0];
                int stepMax =  mSeekBar.getMax();
                int progress = mSeekBar.getProgress();
                int minValue = 0;
                // Detents sit at 0, step, 2*step and 3*step, where step = max / 3 in integer
                // division.
                int step = stepMax / (timerSteps.length - 1);
                // Each pass checks the gap from the current detent to the next one: a release in
                // the lower half, ties included, snaps back and one in the upper half snaps
                // forward. Example with max 90, so step 30, and progress 50: pass 0 fails both
                // tests, then pass 1 sees 50 > 45 and 50 <= 60, so progress becomes 60 and the
                // result is STEP_60.
                for(int i= 0;i < timerSteps.length - 1;i++){
                    if(i == timerSteps.length - 1){
                        if(progress <= minValue + step/2){
                            progress = minValue;
                            result = timerSteps[i];
                            break;
                        }else if(progress <= minValue + step){
                            progress = stepMax;
                            result = timerSteps[3];
                            break;
                        }
                    }else{
                        if(progress <= minValue + step/2){
                            progress = minValue;
                            result = timerSteps[i];
                            break;
                        }else if(progress <= minValue + step){
                            progress = minValue + step;
                            result = timerSteps[i + 1];
                            break;
                        }
                    }
                    minValue += step;
                }

                // The thumb moves only when it is off a detent. Every release reports its step,
                // including one exactly on a detent.
                if(progress != mSeekBar.getProgress()){
                    mSeekBar.setProgress(progress);
                }
                // Without a listener the thumb still snaps, but nothing is reported.
                if(mListener != null){
                    mListener.onTimerChange(result);
                }
            }
        });
        addView(viewGroup);
    }
}
