// Stand-in for GeckoLib 4's GeoBone: only the members the mod and the stand-in host call.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.state.BoneSnapshot;

// A bone of a baked model: pivot, rotation in radians, children; no cubes.
public class GeoBone implements CoreGeoBone {
    private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final float pivotX, pivotY, pivotZ;
    private float rotX, rotY, rotZ;
    private BoneSnapshot initialSnapshot;

    public GeoBone(GeoBone parent, String name, float pivotX, float pivotY, float pivotZ,
                   float rotX, float rotY, float rotZ) {
        this.parent = parent;
        this.name = name;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
        // The bone joins its parent's child list as soon as it is constructed. GeckoLib's GeoBone
        // constructor takes no pivot or rotation and leaves linking children to the model baking
        // code.
        if (parent != null) parent.children.add(this);
    }

    @Override
    public String getName() { return name; }

    @Override
    public GeoBone getParent() { return parent; }

    @Override
    public List<GeoBone> getChildBones() { return children; }

    @Override
    public float getPivotX() { return pivotX; }

    @Override
    public float getPivotY() { return pivotY; }

    @Override
    public float getPivotZ() { return pivotZ; }

    @Override
    public float getRotX() { return rotX; }

    @Override
    public float getRotY() { return rotY; }

    @Override
    public float getRotZ() { return rotZ; }

    @Override
    public void setRotX(float rotX) { this.rotX = rotX; }

    @Override
    public void setRotY(float rotY) { this.rotY = rotY; }

    @Override
    public void setRotZ(float rotZ) { this.rotZ = rotZ; }

    @Override
    public void saveInitialSnapshot() {
        if (initialSnapshot == null) initialSnapshot = new BoneSnapshot(this);
    }

    @Override
    public BoneSnapshot getInitialSnapshot() { return initialSnapshot; }
}
