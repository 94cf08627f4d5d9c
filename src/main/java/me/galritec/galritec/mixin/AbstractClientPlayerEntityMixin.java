/*
 * Swaps in GalriTec's cached cape texture as the return value of getCapeTexture for class_742. It
 * does this only for the instance whose method_5667 value equals that of the client's field_1724,
 * and only when a cape is selected and the mod "skinshuffle" is absent.
 */
package me.galritec.galritec.mixin;

import me.galritec.galritec.GalriTec;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
@Environment(EnvType.CLIENT)
public class AbstractClientPlayerEntityMixin {

    @Inject(at = @At("RETURN"), method = "getCapeTexture", cancellable = true)
    private void getCapeTexture(CallbackInfoReturnable<class_2960> cir) {
        class_310 mc = class_310.method_1551();
        // The null check on field_1724 comes first, so method_5667 is never called on a null
        // value.
        if (mc.field_1724 != null && ((class_742) (Object) this).method_5667().equals(mc.field_1724.method_5667())) {
            // If any check fails, the original return value is kept.
            if (GalriTec.capeCacheIdentifier != null && !GalriTec.cape.equals("None") && !FabricLoader.getInstance().isModLoaded("skinshuffle")) {
                cir.setReturnValue(GalriTec.capeCacheIdentifier);
            }
        }
    }
}
