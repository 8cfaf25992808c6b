/*
 * TextView that chooses its own text size to fit. When the text's length changes, setText flags a
 * resize and requests layout. onLayout then runs resize_StoL with fontcount, once the view has its
 * real width and height. resize_LtoS instead shrinks the size to fit the current text, and nothing
 * in this class calls it.
 */
package jp.mimelio.ochdanboard;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewFontFit extends TextView
{
	private static final String TAG = "TextViewFontFit";
	private static final boolean D = true;
		 
	 public TextViewFontFit(Context context)
	 {
		super(context);
	 }
	 public TextViewFontFit(Context context, AttributeSet attrs)
	 {
		super(context, attrs);
	 }
	
	
	 private static final float MIN_TEXT_SIZE = 10F;
	 private static final float MAX_TEXT_SIZE = 200F;
		 
	 /**
	  * Holds the last text that triggered a resize; a new text of the same length does not trigger
	  * another.
	  */
	 private CharSequence oldtext = "";
	 /**
	  * Character count that onLayout passes to resize_StoL.
	  */
	 public int fontcount = 6;
	 
	 boolean b_resize = false;
	 
	 @Override
	 protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	 {
	    super.onLayout(changed, left, top, right, bottom);
	    
	    	// Resizing waits until layout, because getWidth and getHeight are 0 before the view is
	    	// measured.
	    	if(b_resize)
	    	{
	        	resize_StoL(fontcount);
	        	b_resize = false;
	    	}
	 }
	 
	 @Override
	 public void setText(final CharSequence text, final BufferType type)
	 { 
	    // A change in length is the only trigger, and oldtext is updated only then.
	    if(text!=null && oldtext!=null && oldtext.length() != text.length())
	    {
	    	b_resize = true;	         
	    	oldtext = text;
	    	requestLayout();
	    }
	    super.setText(text, type);
	 }
	 
	 /**
	  * strmax+2 文字分の幅がビューに収まる最大のフォントサイズを小さい値から探して設定する
	  * @param strmax
	  */
	 public void resize_StoL(int strmax)
	 {
		if(D){Log.d(TAG,"resize_StoL");}
	 	Paint paint = new Paint();                 
	    String strtemp = "";                       
	    int viewWidth = 0;   
	    int viewHieght = 0;
	    float textWidth = 0.0f;                           
                                                  
	    // The sample is strmax+2 'A's, for example 8 for the default fontcount of 6. A fresh Paint
	    // with the default typeface measures it, not this view's own typeface.
	    for(int i=0;i<strmax+2;++i)
	    {
	        strtemp = strtemp+"A";
	    }  
	    
	    viewWidth = this.getWidth();
	    viewHieght = this.getHeight();
	    
	    float textSize= (0.1f);
        paint.setTextSize(textSize);
	      
	    textWidth = paint.measureText(strtemp);
		
		if(D){Log.d(TAG,"viewWidth "+viewWidth);}
		if(D){Log.d(TAG,"textWidth "+textWidth);}
	    
	    // Grows in 1 px steps from 0.1 (0.1, 1.1, 2.1, ...) while the sample fits the width and
	    // the size stays below the view height, and stops at MAX_TEXT_SIZE.
	    while (viewWidth > textWidth && viewHieght > textSize)
	    {  
	       	if(MAX_TEXT_SIZE <= textSize)
	       	{
	       		textSize = MAX_TEXT_SIZE;
	       		break;
	       	}
	        textSize++; 
	        paint.setTextSize(textSize);  
	        textWidth = paint.measureText(strtemp);       
	    }       
	    // 収まらなかったサイズで止まったときは、一つ前の収まったサイズに戻す
	    if(textSize > 1 && (viewWidth <= textWidth || viewHieght <= textSize))textSize--;
	    
	    if(D){Log.d(TAG,"textSize "+textSize);}	
	    // The size is applied in pixels, not scaled sp.
	    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize ); 
	 }
	 
	 public void resize_LtoS()
	 {
        Paint paint = new Paint();                           
	    int viewWidth = 0;
	    int viewHieght = 0;
	    float textWidth = 0.0f;
                                                  
	    viewWidth = this.getWidth();
	    viewHieght = this.getHeight();
	    float textSize= this.getTextSize();
	    paint.setTextSize(textSize);                                      
	  
	    textWidth = paint.measureText(this.getText().toString());
        // Shrinks 1 px at a time while the actual text is wider than the view, with MIN_TEXT_SIZE
        // as the floor. The loop runs only while the current size is below the view height.
        while (viewWidth < textWidth && textSize < viewHieght)  
        {   
           	if(MIN_TEXT_SIZE >= textSize)
           	{
           		textSize = MIN_TEXT_SIZE;
           		break;
           	}
            textSize--; 
            paint.setTextSize(textSize);  
          
            textWidth = paint.measureText(this.getText().toString());        
        }   
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize );    
	 }
}
