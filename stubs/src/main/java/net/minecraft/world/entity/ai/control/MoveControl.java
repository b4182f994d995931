// Stand-in for Minecraft 1.20.1's MoveControl: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob f_24974_; // mob
    protected double f_24975_; // wantedX
    protected double f_24976_; // wantedY
    protected double f_24977_; // wantedZ
    protected double f_24978_; // speedModifier
    protected Operation f_24981_ = Operation.WAIT; // operation

    public MoveControl(Mob mob) { this.f_24974_ = mob; }

    public void m_6849_(double x, double y, double z, double speed) { // setWantedPosition
        f_24975_ = x;
        f_24976_ = y;
        f_24977_ = z;
        f_24978_ = speed;
        f_24981_ = Operation.MOVE_TO;
    }

    /** Turns the mob toward the wanted position and sets its forward speed; the mob's aiStep moves it. */
    public void m_8126_() { // tick
        if (f_24981_ != Operation.MOVE_TO) return;
        f_24981_ = Operation.WAIT;
        double dx = f_24975_ - f_24974_.m_20185_();
        double dz = f_24977_ - f_24974_.m_20189_();
        if (dx * dx + dz * dz < 2.5E-7) return;
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.29577951308232) - 90.0F;
        f_24974_.m_146922_(m_24991_(f_24974_.m_146908_(), yaw, 90.0F));
        f_24974_.m_7910_((float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_)));
        f_24974_.setZza(1.0F);
    }

    protected float m_24991_(float from, float to, float max) { // rotlerp
        float d = Mth.m_14177_(to - from);
        return from + Mth.m_14036_(d, -max, max);
    }

    public enum Operation {
        WAIT, MOVE_TO, STRAFE, JUMPING
    }
}
