/*
 * Supplies the GeckoLib model, texture and animation files for the Dread, then reposes its bones
 * procedurally on each animation pass. Inputs are head yaw and pitch, the walk cycle, the entity's
 * phase, whether it is carrying, and its attack progress and kind. An arm pose is built from a
 * base spread and walk sway. The carry pose or the current attack pose is then added, and the
 * result is written as offsets from each bone's rest rotation.
 */
package net.privomex.cursedsecrets.client;

import net.privomex.cursedsecrets.boss.DreadEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class DreadGeoModel extends GeoModel<DreadEntity> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("cursedsecrets", "geo/dread.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("cursedsecrets", "textures/entity/dread.png");
    private static final ResourceLocation ANIMATIONS =
            new ResourceLocation("cursedsecrets", "animations/dread.animation.json");

    @Override
    public ResourceLocation getModelResource(DreadEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(DreadEntity entity) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(DreadEntity entity) {
        return ANIMATIONS;
    }

    @Override
    public void setCustomAnimations(DreadEntity entity, long instanceId,
                                    AnimationState<DreadEntity> state) {
        super.setCustomAnimations(entity, instanceId, state);

        // Every rotation is added to the bone's rest pose so the model's own orientation is kept.
        CoreGeoBone head = getAnimationProcessor().getBone("head");
        CoreGeoBone jaw = getAnimationProcessor().getBone("jaw");
        CoreGeoBone leftArm = getAnimationProcessor().getBone("left_arm");
        CoreGeoBone rightArm = getAnimationProcessor().getBone("right_arm");
        CoreGeoBone leftArmDown = getAnimationProcessor().getBone("left_arm_down");
        CoreGeoBone rightArmDown = getAnimationProcessor().getBone("right_arm_down");
        CoreGeoBone leftLeg = getAnimationProcessor().getBone("left_leg");
        CoreGeoBone rightLeg = getAnimationProcessor().getBone("right_leg");
        // Any of these bones may come back null if the geo file lacks it, so every write below is
        // null-checked.
        CoreGeoBone body = getAnimationProcessor().getBone("body");

        // Without entity model data, the head's yaw and pitch are both left untouched.
        EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
        float partial = state.getPartialTick();
        float limbSwing = state.getLimbSwing();
        // Capping at 1 keeps a fast walk from swinging the legs and arms past full amplitude.
        float limbAmount = Math.min(1.0F, state.getLimbSwingAmount());
        // Phase 0 counts as calm, and every other phase counts as hunting.
        boolean hunting = entity.getPhase() != 0;
        boolean carrying = entity.isCarrying();
        // The tick counter plus the partial tick lets the sine motions below advance smoothly
        // between ticks.
        float ageTicks = entity.f_19797_ + partial;

        if (head != null && data != null) {
            // netHeadYaw is in degrees, and 0.017453292 (π/180) converts it to radians.
            head.setRotY(baseY(head) + data.netHeadYaw() * 0.017453292F);
        }

        // Legs swing opposite each other with the walk cycle.
        float stride = Mth.m_14089_(limbSwing * 0.55F) * 0.9F * limbAmount;
        // At limbSwing 0 with full limbAmount, cos gives 1, so the left leg gets +0.9 rad and the
        // right leg gets −0.9.
        if (leftLeg != null) leftLeg.setRotX(baseX(leftLeg) + stride);
        if (rightLeg != null) rightLeg.setRotX(baseX(rightLeg) - stride);

        // -- Arms: spread to the sides, sway with the walk, posed by carrying or the current attack --
        float ARMS_SWING = 1.25F;
        float ARMS_AWAY = 0.35F;

        // Sway shares the legs' cosine phase with a smaller 0.35 amplitude, and it is applied with
        // opposite signs to the two arms.
        float sway = Mth.m_14089_(limbSwing * 0.55F) * 0.35F * limbAmount;
        float huntCurl = hunting ? 0.30F : 0.0F;   // forearms bend further while hunting

        // A negative progress means no attack, which zeroes kind and wave. For t from 0 to 1, wave
        // is a half sine that peaks at 1 when t is 0.5.
        float t = entity.attackProgress(partial);
        int kind = t >= 0.0F ? entity.clientAttackKind : 0;
        float wave = t >= 0.0F ? Mth.m_14031_(t * 3.1415927F) : 0.0F;
        float whip = t >= 0.0F ? Mth.m_14031_(Math.min(1.0F, t * 1.6F) * 3.1415927F) : 0.0F;

        // Left and right values mirror each other in sign on the Y and Z axes.
        float lY = -ARMS_SWING;
        float rY = ARMS_SWING;
        float lZ = ARMS_AWAY;
        float rZ = -ARMS_AWAY;
        float lX = -0.25F + sway;
        float rX = -0.25F - sway;
        float lDownX = huntCurl;
        float rDownX = huntCurl;

        // While carrying, the attack switch is skipped entirely, so carrying overrides any attack
        // pose.
        if (carrying) {
            // Both arms raised forward with the forearms bent further.
            lX -= 0.9F;
            rX -= 0.9F;
            lDownX += 0.4F;
            rDownX += 0.4F;
        } else {
            // Attack poses are added on top of the base pose.
            switch (kind) {
                case 1 -> {
                    // Right arm pulls back, then tears forward once.
                    float rear = t < 0.35F ? t / 0.35F : 1.0F - (t - 0.35F) / 0.65F; // eases off as the rip starts
                    // At t = 0.675, rear is 0.5 and rip is 1, so rX gains −0.7 + 1.9 = 1.2 rad.
                    float rip = t >= 0.35F ? Mth.m_14031_((t - 0.35F) / 0.65F * 3.1415927F) : 0.0F;
                    rX += rear * -1.4F + rip * 1.9F;
                    rY -= rip * 0.5F;
                    rDownX += rip * 0.7F;
                    lX += wave * -0.30F;
                }
                case 2 -> {
                    // Both arms lift up, then drop back down.
                    float lift = t < 0.45F ? t / 0.45F : Math.max(0.0F, 1.0F - (t - 0.45F) / 0.25F);
                    // lift climbs to 1 at t = 0.45 and is back to 0 by t = 0.70, then held there.
                    // At t = 0.575, lift is 0.5, so both arms rise by 1.1 rad.
                    lX -= lift * 2.2F;
                    rX -= lift * 2.2F;
                    lDownX += lift * 0.4F;
                    rDownX += lift * 0.4F;
                }
                case 3 -> {
                    // Both arms raise and sweep inward together.
                    lX -= wave * 1.1F;
                    rX -= wave * 1.1F;
                    // At wave 1, the left Y goes from −1.25 to −0.70 and the right mirrors it,
                    // bringing the arms inward.
                    lY += wave * 0.55F;
                    rY -= wave * 0.55F;
                    lDownX += wave * 0.7F;
                    rDownX += wave * 0.7F;
                }
                default -> {
                }
            }
        }

        // All three axes are rewritten on every call from the rest pose, so no offset carries over
        // to the next frame.
        if (leftArm != null) {
            leftArm.setRotX(baseX(leftArm) + lX);
            leftArm.setRotY(baseY(leftArm) + lY);
            leftArm.setRotZ(baseZ(leftArm) + lZ);
        }
        if (rightArm != null) {
            rightArm.setRotX(baseX(rightArm) + rX);
            rightArm.setRotY(baseY(rightArm) + rY);
            rightArm.setRotZ(baseZ(rightArm) + rZ);
        }
        // Forearms carry the elbow bend.
        if (leftArmDown != null) leftArmDown.setRotX(baseX(leftArmDown) + lDownX);
        if (rightArmDown != null) rightArmDown.setRotX(baseX(rightArmDown) + rDownX);

        // Jaw: open and working while hunting, nearly shut otherwise.
        if (jaw != null) {
            // While hunting, the jaw opens to 0.55 ± 0.10 with a period of about 18 ticks
            // (2π/0.35). It is subtracted from the rest X rotation.
            float open = hunting ? 0.55F + Mth.m_14031_(ageTicks * (0.35F)) * 0.10F : 0.05F;
            jaw.setRotX(baseX(jaw) - open);
        }

        // Body hunches forward (more while hunting) with a slow breathing bob; the head counters it.
        if (body != null) {
            // The tilt is −0.38 rad, or −0.60 while hunting, with a ±0.04 bob that repeats about
            // every 105 ticks (2π/0.06).
            body.setRotX(baseX(body) - 0.38F - (hunting ? 0.22F : 0.0F) + Mth.m_14031_(ageTicks * 0.06F) * 0.04F);
        }
        if (head != null && data != null) {
            // The head pitch is converted from degrees and subtracted, on top of the added-back
            // hunch.
            head.setRotX(baseX(head) + 0.38F + (hunting ? 0.22F : 0.0F) - data.headPitch() * 0.017453292F);
        }
    }

    /** Rest-pose rotations of the bone. */
    private static float baseX(CoreGeoBone bone) {
        // Reading the initial snapshot instead of the current rotation keeps repeated frames from
        // stacking offsets.
        return bone.getInitialSnapshot().getRotX();
    }

    private static float baseY(CoreGeoBone bone) {
        return bone.getInitialSnapshot().getRotY();
    }

    private static float baseZ(CoreGeoBone bone) {
        return bone.getInitialSnapshot().getRotZ();
    }
}
