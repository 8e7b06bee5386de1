/*
 * One-dimensional scroll physics base. start sets position, velocity and time; update feeds
 * elapsed milliseconds to the subclass's step; the min and max bounds drive getOverflow and
 * isFinished.
 */
package com.torvavio.image;

public abstract class ScrollerBase {
	protected float position;
	protected float velocity;
	protected float max = Float.MAX_VALUE;
	protected float min = -Float.MAX_VALUE;
	protected long lastTime = 0L;

	public final float getPosition() {
		return position;
	}

	public final void setMax(float max) {
		this.max = max;
	}

	public final void start(float x, float v, long time) {
		velocity = v;
		position = x;
		lastTime = time;
	}

	protected abstract void step(int time);

	public final void update(long time) {
		int deltaTime = (int) (time - lastTime);
		// Caps each step at 50 ms, so a 400 ms gap between frames advances as a single 50 ms step.
		if (deltaTime > 50) {
			deltaTime = 50;
		}
		step(deltaTime);
		lastTime = time;
	}

	public final void setMin(float min) {
		this.min = min;
	}

	public final boolean isFinished() {
		// Finished when velocity is near zero and the position is within the bounds, allowing 0.01
		// of slack.
		return Math.abs(velocity) < 0.004f && position - 0.01f < max && position + 0.01f > min;
	}

	protected final float getOverflow() {
		float overflow = 0f;
		if (position > max) {
			// Negative above max and positive below min; for example, position 105 with max 100
			// gives -5, pointing back inside.
			overflow = max - position;
		}
		else if (position < min) {
			overflow = min - position;
		}
		return overflow;
	}
}
