package app.ui.widgets;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

import p2.h_2;
import p2.l_2;
import p2.v_2;

// Material gomb háttérkezelése: rétegek, inset és ripple
public final class MaterialButtonHelper {

	public final MaterialButton button; // A gomb, amelynek a hátterét kezeli
	public l_2 shapeAppearance; // A gomb formáját leíró modell
	public RippleDrawable rippleDrawable; // A gomb háttereként beállított RippleDrawable
	public int strokeWidth;
	public ColorStateList strokeColor;
	public int cornerRadius;
	public ColorStateList backgroundTint; // A fő háttér réteg tintája
	public PorterDuff.Mode iconTintMode; // A fő háttér réteg tintájának módja
	public ColorStateList rippleColor; // A ripple hatás színe
	public h_2 outlineDrawable; // A ripple maszkja
	public int tintColor;
	public boolean checked;
	public boolean enabledBackground = true;
	public int insetBottom; // Alsó beljebb-ek
	public int insetTop; // Felső beljebb-ek
	public int insetLeft; // Bal oldali beljebb-ek
	public int insetRight; // Jobb oldali beljebb-ek

	public boolean toggleChanged = false;
	public boolean useThemeColor = false; // Használ-e témás színt a második rétegen
	public boolean built = false; // Már építve van-e a háttér

	public MaterialButtonHelper(MaterialButton button, l_2 model) {
		this.button = button;
		this.shapeAppearance = model;
	}

	// A felső réteg lekérdezése a rippleDrawable-ból
	public final v_2 getForegroundShape() {
		// Returns layer 2 when the ripple has more than two layers, otherwise layer 1. Returns
		// null with fewer than two layers or no ripple.
		LayerDrawable d = this.rippleDrawable;
		if (d != null && d.getNumberOfLayers() > 1) {
			if (this.rippleDrawable.getNumberOfLayers() > 2) {
				return (v_2) this.rippleDrawable.getDrawable(2);
			}
			return (v_2) this.rippleDrawable.getDrawable(1);
		}
		return null;
	}

	// Az inset alatti rétegek egyikének lekérdezése a rippleDrawable-ból
	public final h_2 getShapeDrawable(boolean isPressed) {
		// Layer 0 of the ripple is the InsetDrawable built in updateInternalBackground. Its inner
		// LayerDrawable holds the transparent-tinted layer at index 0 and the main fill at index
		// 1, so true selects index 0.
		LayerDrawable d = this.rippleDrawable;
		if (d == null || d.getNumberOfLayers() <= 0)
			return null;

		InsetDrawable outer = (InsetDrawable) this.rippleDrawable.getDrawable(0);
		LayerDrawable inner = (LayerDrawable) outer.getDrawable();
		return (h_2) inner.getDrawable(isPressed ? 0 : 1);
	}

	/**
	 * The model is stored first, so a later rebuild uses it even when no drawables exist yet.
	 */
	public final void setShapeAppearance(l_2 model) {
		this.shapeAppearance = model;

		if (this.getShapeDrawable(false) != null)
		{
			this.getShapeDrawable(false).setShapeAppearanceModel(model);
		}
		
		if (this.getShapeDrawable(true) != null)
		{
			this.getShapeDrawable(true).setShapeAppearanceModel(model);
		}
		
		if (this.getForegroundShape() != null)
		{
			this.getForegroundShape().setShapeAppearanceModel(model);
		}
		return;
	}

	// Beállítja a felső és alsó beljebb-eket, és a paddinget a változással eltolja
	public final void updatePadding(int newTop, int newBottom) {
		WeakHashMap g = M.Q_2.a;

		// Jelenleg érvényes padding értékek lekérdezése
		View btn = this.button;
		// Padding is read before the insets change so it can be shifted by the difference. For
		// example, top padding 20 with insetTop going from 6 to 10 becomes 24.
		int paddingStart = btn.getPaddingStart();
		int paddingTop = btn.getPaddingTop();
		int paddingEnd = btn.getPaddingEnd();
		int paddingBottom = btn.getPaddingBottom();

		int oldTop = this.insetTop;
		int oldBottom = this.insetBottom;
		this.insetBottom = newBottom;
		this.insetTop = newTop;

		// Once built is set, only the stored insets change and the current InsetDrawable keeps its
		// old values.
		if (!this.built) {
			this.updateInternalBackground(); // Belső háttér frissítése
		}

		// Új padding beállítása (figyelembe véve a változásokat)
		btn.setPaddingRelative(
				paddingStart,
				paddingTop + newTop - oldTop,
				paddingEnd,
				paddingBottom + newBottom - oldBottom
		);
	}


	/**
	 * Rebuilds the whole ripple background from the current fields. While rippleDrawable is null,
	 * getShapeDrawable and getForegroundShape return null.
	 */
	public final void updateInternalBackground() {
		// 1. A fő háttér réteg a shapeAppearance alapján
		h_2 shape = new h_2(this.shapeAppearance);
		shape.k(this.button.getContext()); // Inicializálás a kontextussal

		F.a_2.h(shape, this.backgroundTint);
		if (this.iconTintMode != null) {
			F.a_2.i(shape, this.iconTintMode); // Tint mód beállítása, ha meg van adva
		}

		float radius = this.cornerRadius;
		ColorStateList stroke = this.strokeColor;
		shape.t.k = radius;
		shape.invalidateSelf();
		shape.r(stroke);

		// 2. Második réteg átlátszó tinttel
		h_2 maskShape = new h_2(this.shapeAppearance);
		maskShape.setTint(0); // Átlátszó tint

		float maskRadius = this.cornerRadius;
		// Must match the stroke color rule repeated in updateStrokeColors.
		int maskColor = this.useThemeColor ? F1.h_2.x(this.button, 2130968870) : 0;

		maskShape.t.k = maskRadius;
		maskShape.invalidateSelf();
		maskShape.r(ColorStateList.valueOf(maskColor));

		// 3. A ripple maszkja fehér tinttel
		this.outlineDrawable = new h_2(this.shapeAppearance);
		F.a_2.g(this.outlineDrawable, -1);

		// 4. Ripple színek
		ColorStateList rippleColors = n2.a_2.a(this.rippleColor);

		// 5. A ripple belső tartalmát egy InsetDrawable és egy LayerDrawable segítségével alakítjuk ki
		Drawable[] layers = new Drawable[]{maskShape, shape};
		// maskShape is drawn first, under the main fill. getShapeDrawable relies on this index
		// order.
		LayerDrawable insetTargetDrawable = new LayerDrawable(layers);

		// 6. Inset értékek alkalmazása a rétegekre
		InsetDrawable insetDrawable = new InsetDrawable(
				insetTargetDrawable,
				this.insetLeft,
				this.insetTop,
				this.insetRight,
				this.insetBottom
		);

		// 7. A ripple összeállítása a tartalommal és a maszkkal
		this.rippleDrawable = new RippleDrawable(rippleColors, insetDrawable, this.outlineDrawable);

		// 8. Ripple háttér beállítása a gombhoz
		this.button.setInternalBackground(this.rippleDrawable);

		// 9. A fő háttér réteg frissítése
		h_2 bg = this.getShapeDrawable(false);
		// Must run after rippleDrawable is assigned, since getShapeDrawable reads it.
		if (bg != null) {
			bg.m(this.tintColor);
			bg.setState(this.button.getDrawableState());
		}
	}


	// A két inset alatti réteg körvonalának frissítése
	public final void updateStrokeColors() {
		// Háttér és második réteg lekérdezése
		h_2 bgFill = this.getShapeDrawable(false);
		// The second layer is updated only when the main fill exists.
		h_2 ripple = this.getShapeDrawable(true);

		if (bgFill != null) {
			float radius = this.cornerRadius;
			ColorStateList stroke = this.strokeColor;
			bgFill.t.k = radius;
			bgFill.invalidateSelf();
			bgFill.r(stroke);

			// Második réteg frissítése, ha létezik
			if (ripple != null) {
				float rippleRadius = this.cornerRadius;
				int rippleColor = this.useThemeColor ? F1.h_2.x(this.button, 2130968870) : 0;

				ripple.t.k = rippleRadius;
				ripple.invalidateSelf();
				ripple.r(ColorStateList.valueOf(rippleColor));
			}
		}
	}
}
