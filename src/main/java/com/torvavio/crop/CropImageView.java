/*
 * Image view that draws the crop boxes (HighlightViews) over the zoomable image and lets the user
 * drag them. Every change to the image matrix, from panning, zooming or layout, is copied into
 * each box's matrix and followed by update, so the boxes stay on the same image pixels. A touch
 * picks the first box it hits and moves or resizes it while dragging; on release the view zooms
 * toward that box and recenters the image.
 */
package com.torvavio.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

class CropImageView extends ImageViewTouchBase {
    
	/**
	 * Must be a CropImage, because onTouchEvent casts it to read the locked flag.
	 */
	Context cropActivity;
	ArrayList<HighlightView> highlights = new ArrayList<HighlightView>();
    HighlightView activeHighlight = null;
	/**
	 * Edge code from hitTest for the box being dragged; INSIDE means move rather than resize.
	 */
	int activeHandle;
	float lastX;
	float lastY; 
	
    public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
       
    private void scrollToHighlight(HighlightView highlight) {
        Rect r = highlight.displayRect;

        // Pans by the amount the box sticks out past the view, and left and top overflow take
        // priority over right and bottom. Example: a box with left -20 pans by 20 to the right.
        int panDeltaX1 = Math.max(0, -r.left);
        int panDeltaX2 = Math.min(0, getWidth() - r.right);

        int panDeltaY1 = Math.max(0, -r.top);
        int panDeltaY2 = Math.min(0, getHeight() - r.bottom);

        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
        }
    }

    private void zoomToHighlight(HighlightView highlight)
    {
        Rect r = highlight.displayRect;

        float cropWidth = r.width();
        float cropHeight = r.height();
        float originalZoom = getScale();

        // Zoom at which the box would fill 60% of the view on its tighter axis. Example: a
        // 300-pixel box in a 1000-pixel view at scale 1 gives 2.0, and the relative change of 0.5
        // exceeds 0.1, so the zoom animates.
        float minZoom = Math.min(getWidth() / cropWidth * 0.6F, getHeight() / cropHeight * 0.6F);

		// The zoom never drops below 1.
		float newZoom = Math.max(1.0F, minZoom * originalZoom);
		float zoomScale = Math.abs(newZoom - originalZoom) / newZoom;
		
		if (zoomScale > 0.1) {
            float[] coordinates = { highlight.cropRect.centerX(), highlight.cropRect.centerY() };
            // Maps the box center from image to screen coordinates; that point stays fixed during
            // the zoom.
            getImageMatrix().mapPoints(coordinates);
            animateZoomTo (newZoom, coordinates[0], coordinates[1]);
            
        }
        

        scrollToHighlight(highlight);
    }   
    
    @Override
    protected final void postTranslate(float deltaX, float deltaY) 
    {
        super.postTranslate(deltaX, deltaY);
        for (int i = 0; i < highlights.size(); i++) {

            HighlightView highlight = highlights.get(i);
            highlight.matrix.postTranslate(deltaX, deltaY);
            highlight.update();
        }
        
    }

    @Override
    protected final void zoomTo(float scale, float x, float y) 
    {
        super.zoomTo(scale, x, y);
        
        for (HighlightView highlight: highlights) 
        {
            highlight.matrix.set(getImageMatrix());
            highlight.update();
            // zoomToHighlight scrolls before the animation runs, so each frame brings the box
            // back into view.
            scrollToHighlight(highlight);
        }
        
    }
  
    public final void addHighlight(HighlightView hv)
    {
        highlights.add(hv);
        invalidate();
            			   			
    }
   
    public final void removeHighlight(HighlightView hv)
    {
        highlights.remove(hv);
        invalidate();
    }   
   
	@Override
	protected void onDraw(Canvas canvas) 
	{
        super.onDraw(canvas);
        for (int i = 0; i < highlights.size(); i++) 
        {
            highlights.get(i).draw(canvas);
        }
      			
	}	
	       
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
    {
        super.onLayout(changed, left, top, right, bottom);
        if (this.displayedBitmap.getBitmap() == null) 
        {
            return;
        }

        for (HighlightView hv: highlights) 
        {
            hv.matrix.set(getImageMatrix());
            hv.update();
            // Boxes flagged needsZoom are zoomed to once the view has a size.
            if (hv.needsZoom) 
            {
                zoomToHighlight(hv);
            }
        }
        
    } 
      
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // While the activity is locked, returns false so no touch is consumed.
        if (((CropImage) this.cropActivity).locked) 
        {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:

            for (int i = 0; i < highlights.size(); i++) {
                HighlightView highlight = highlights.get(i);
                int edge = highlight.hitTest(event.getX(), event.getY());
                if (edge != HighlightView.OUTSIDE) {
                    this.activeHandle = edge;
                    this.activeHighlight = highlight;
                    lastX = event.getX();
                    lastY = event.getY();
                    this.activeHighlight.setMode((edge == HighlightView.INSIDE) ? ModifyMode.Move : ModifyMode.Grow);
                    // Ends the search, so the first box in list order wins when boxes overlap.
                    break;
                }
                
            }
            
            break;
        case MotionEvent.ACTION_UP:
            if (this.activeHighlight != null) {
                zoomToHighlight(this.activeHighlight);
                this.activeHighlight.setMode(ModifyMode.None);
            }
            this.activeHighlight = null;
            break;
        case MotionEvent.ACTION_MOVE:
            if (this.activeHighlight != null) {
                // Deltas are measured from the previous event, not from the touch-down point.
                this.activeHighlight.moveHandle(this.activeHandle, event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                scrollToHighlight(this.activeHighlight);
            }
            break;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        	center();
            break;
        case MotionEvent.ACTION_MOVE:
        	// At scale 1 the image is recentered during drags; when zoomed in, it only recenters
        	// on release.
        	if (getScale() == 1F) 
            {
        		center();
            }
            break;
        }
        return true;
    }
}
