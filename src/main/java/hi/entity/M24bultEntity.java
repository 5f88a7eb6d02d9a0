package hi.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

// M24 rifle bullet: the machinegun round's behaviour with a heavier hit.
public class M24bultEntity extends MachinegunShellEntity {
    public M24bultEntity(EntityType<? extends M24bultEntity> type, Level level) { super(type, level); }

    /**
     * Replaces the 8.0 base; lifetime and burst stay the machinegun round's.
     */
    @Override protected float impactDamage() { return 14.0F; }
}
