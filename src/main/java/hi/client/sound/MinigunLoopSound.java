/*
 * Plays a looping gun sound centred on a minigun block. Each tick it follows the block's position
 * and scales volume and pitch with barrel speed. It stops when the block entity is removed, when
 * the level is not client-side, or when the block is unpowered and the barrel has nearly stopped.
 */
package hi.client.sound;

import hi.block.entity.MinigunBlockEntity;
import hi.init.CreateTheAirWarsModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class MinigunLoopSound extends AbstractTickableSoundInstance {

    private final MinigunBlockEntity blockEntity;

    public MinigunLoopSound(MinigunBlockEntity blockEntity) {
        super(CreateTheAirWarsModSounds.GUN_12_7MM_LOOP.get(), SoundSource.BLOCKS, RandomSource.create());
        this.blockEntity = blockEntity;
        this.looping = true;
        this.delay = 0;
        // The volume and pitch set here only last until the first tick, which recomputes both from
        // barrel speed.
        this.volume = 0.75f;
        this.pitch = 1.25f;
        BlockPos pos = blockEntity.getBlockPos();
        this.x = pos.getX() + 0.5;
        this.y = pos.getY() + 0.5;
        this.z = pos.getZ() + 0.5;
    }

    @Override
    public void tick() {
        if (blockEntity.isRemoved()) {
            this.stop();
            return;
        }

        BlockPos pos = blockEntity.getBlockPos();
        this.x = pos.getX() + 0.5;
        this.y = pos.getY() + 0.5;
        this.z = pos.getZ() + 0.5;

        // Both rise linearly with barrel speed: at 0 the volume is 0.25 and the pitch 0.75, and at
        // 1 they are 0.9 and 1.4.
        this.volume = 0.25f + 0.65f * blockEntity.getBarrelSpeed();
        this.pitch = 0.75f + 0.65f * blockEntity.getBarrelSpeed();

        // An unpowered minigun keeps sounding while its barrel is still above 0.02, so the
        // spin-down stays audible.
        if (!blockEntity.getLevel().isClientSide || (!blockEntity.isPowered() && blockEntity.getBarrelSpeed() <= 0.02f)) {
            this.stop();
        }
    }
}
