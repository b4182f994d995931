package net.privomex.cursedsecrets.boss;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;

/**
 * Movement messed with for the nightmare feel - snaps its body to the direction it wants to
 * travel (no gliding sideways) and eases off as it closes in on its destination.
 */
public class DreadMoveControl extends MoveControl {

    public DreadMoveControl(Mob mob) {
        super(mob);
    }

    @Override
    public void m_8126_() {
        // The heading is snapped before the parent update runs, so that update already sees the
        // new facing.
        if (this.f_24981_ == Operation.MOVE_TO) {
            double dx = this.f_24975_ - this.f_24974_.m_20185_();
            double dz = this.f_24977_ - this.f_24974_.m_20189_();
            // A squared distance of 1.0E-8 is 1.0E-4 blocks; below that the angle from two
            // near-zero offsets is unstable, so the facing is left alone.
            if (dx * dx + dz * dz > 1.0E-8) {
                // Radians times 180/π gives degrees; the result is shifted by 90° to get the yaw.
                float targetYaw = (float) (Mth.m_14136_(dz, dx) * 57.29577951308232) - 90.0F;
                float snapped = this.m_24991_(this.f_24974_.m_146908_(), targetYaw, 40.0F);
                this.f_24974_.m_146922_(snapped);
                this.f_24974_.f_20883_ = this.f_24974_.m_146908_();
            }
        }
        // The parent update sets the operation back to WAIT, so the move order is read before it.
        boolean moving = this.f_24981_ == Operation.MOVE_TO;
        super.m_8126_();
        // -&-&- Slow down near the destination: inside 3 blocks speed scales with distance, never below 35%. -&-&-
        if (moving) {
            double dx = this.f_24975_ - this.f_24974_.m_20185_();
            double dz = this.f_24977_ - this.f_24974_.m_20189_();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Inside 3 blocks speed is base × dist/3, floored at 0.35. At 1.5 blocks that is half
            // speed, and from 1.05 blocks inward it stays at 0.35.
            if (dist < 3.0) {
                // This is written after the parent update, so it is the last speed set in this
                // call.
                float base = (float) (this.f_24978_ * this.f_24974_.m_21133_(Attributes.f_22279_));
                this.f_24974_.m_7910_(base * (float) Math.max(0.35, dist / 3.0));
            }
        }
    }
}
