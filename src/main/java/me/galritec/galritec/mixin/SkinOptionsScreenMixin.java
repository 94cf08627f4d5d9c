/*
 * Adds three buttons to the bottom of class_440 after its init runs. The first opens
 * CapeManagerScreen. The other two change GalriTec.cape through GalriTec.setCape, using entries
 * from GalriTec.list and the value "None" as the off state. Each button's label or action reads
 * GalriTec.cape at the moment it runs, so they stay consistent with whatever the others set.
 */
package me.galritec.galritec.mixin;

import me.galritec.galritec.GalriTec;
import me.galritec.galritec.gui.CapeManagerScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_440;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_440.class)
@Environment(EnvType.CLIENT)
public class SkinOptionsScreenMixin extends class_437 {

    protected SkinOptionsScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(at = @At("TAIL"), method = "init")
    private void addCapeButtons(CallbackInfo ci) {
        // Full-width button 200 wide and centred. The two 98-wide buttons below run from
        // width/2-100 to -2 and from +2 to +100, which leaves a 4-pixel gap and matches this
        // button's span.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cape Manager"), button -> {
            class_310.method_1551().method_1507(new CapeManagerScreen());
        }).method_46434(field_22789 / 2 - 100, field_22790 / 6 + 144, 200, 20).method_46431());

        // Toggle Button
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cape: " + (GalriTec.cape.equals("None") ? "Off" : "On")), button -> {
            // The label is computed once when the screen is built, so it must be reset after each
            // click.
            if (GalriTec.cape.equals("None")) {
                // If Off, turn On with the second list entry, if there is one
                if (GalriTec.list.size() > 1) {
                    GalriTec.setCape(GalriTec.list.get(1));
                }
            } else {
                // If On, turn Off
                GalriTec.setCape("None");
            }
            // Update text manually for instant feedback
            button.method_25355(class_2561.method_43470("Cape: " + (GalriTec.cape.equals("None") ? "Off" : "On")));
        }).method_46434(field_22789 / 2 - 100, field_22790 / 6 + 168, 98, 20).method_46431());

        // Cycle Button
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Next Cape"), button -> {
            // With one entry or fewer there is nothing to cycle to, so clicks do nothing.
            if (GalriTec.list.size() > 1) {
                int currentIndex = GalriTec.list.indexOf(GalriTec.cape);
                // For example, with size 3 and the cape at index 2, (2+1)%3 gives 0 and wraps
                // around. A cape missing from the list gives indexOf -1, which leads to index 0.
                int nextIndex = (currentIndex + 1) % GalriTec.list.size();
                GalriTec.setCape(GalriTec.list.get(nextIndex));
            }
        }).method_46434(field_22789 / 2 + 2, field_22790 / 6 + 168, 98, 20).method_46431());
    }
}
