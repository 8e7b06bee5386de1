/*
 * Advances a scroll position each step with constant-acceleration kinematics, converting deltaT
 * from milliseconds: a damped spring pulls back while getOverflow is non-zero, and plain friction
 * slows it otherwise.
 */
package com.torvavio.image;

public final class SpringMotion extends ScrollerBase {
    private float damping;
    private float friction;
    private float stiffness;

    @Override
    protected final void step(int deltaT) {
        float secDelta = ((float) deltaT) / 1000.0f;
        float overflow = getOverflow();
        float accel = overflow != 0.0f ? (overflow * this.stiffness) - (this.damping * this.velocity) : (-this.friction) * this.velocity;
        this.position += (this.velocity * secDelta) + (0.5f * accel * secDelta * secDelta);
        this.velocity = accel * secDelta + this.velocity;
    }

    public final void setFriction() {
        this.friction = 2.0f;
    }

    public final void configureSpring() {
        this.stiffness = 50.0f;
        // Twice the square root of stiffness is critical damping for unit mass, so overflow
        // settles without oscillating.
        this.damping = 2.0f * (float) Math.sqrt(50.0);
    }
}
