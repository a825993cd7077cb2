/*
 * Builds Material-styled alert dialogs whose window background is a shape drawable surrounded by
 * transparent margins read from the theme. The constructor reads the four margin sizes and the
 * fill color from styled attributes, swaps left and right for right-to-left layouts, and builds
 * the shape. create() then wraps that shape in an InsetDrawable on the dialog window. It also
 * installs OutsideTouchListener on the decor view with the same margins, so taps in the margin are
 * handled as outside the content. The two setters only store button text and listeners in params
 * for the base builder to use.
 */
package app.dialog;

import dialogs.DialogBuilderBase;

import androidx.core.view.ViewCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.google.android.material.shape.ShapeAppearanceModel;

import alert.AlertDialogParams;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.internal.ThemeEnforcement;

import androidx.appcompat.view.ContextThemeWrapper;

import attrs.AttrIds;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

// 외부 클릭 Dialog 관련 Builder
public final class InsetDialogBuilder extends DialogBuilderBase {
    /**
     * Left, top, right and bottom margins in pixels, already swapped for right-to-left layouts;
     * create() passes them to both the InsetDrawable and the touch listener.
     */
    public final Rect insets;
    public final MaterialShapeDrawable background;

    public InsetDialogBuilder(Context context, int themeResId) {
        // Static helpers run before super, so the themed context and theme id exist when the base
        // builder is made; the rest of the constructor reads params.context, which the base holds.
        super(themedContext(context), resolveThemeResId(context, themeResId));

        // # Dialog 배경
        //  찾아낸 context
        Context ctx = this.params.context;

        //테마 획득
        Resources.Theme theme = ctx.getTheme();

        // 스타일 적용
        int[] ids = AttrIds.materialAlertDialog;
        // Each side falls back to a dimension resource when the attribute is missing; as read
        // below, indexes 0 to 3 map to bottom, right, left and top.
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(ctx, null, ids, 2130968622, 2132017462);

        // 가져오기
        int defaultLeft = ctx.getResources().getDimensionPixelSize(2131165791);
        int left = attributes.getDimensionPixelSize(2, defaultLeft);

        int defaultTop = ctx.getResources().getDimensionPixelSize(2131165792);
        int top = attributes.getDimensionPixelSize(3, defaultTop);

        int defaultRight = ctx.getResources().getDimensionPixelSize(2131165790);
        int right = attributes.getDimensionPixelSize(1, defaultRight);

        int defaultBottom = ctx.getResources().getDimensionPixelSize(2131165789);
        int bottom = attributes.getDimensionPixelSize(0, defaultBottom);
        // Recycled once all four sizes are read; the array must not be touched after this.
        attributes.recycle();

        // # 설정에 따라 좌/우 변경
        if (ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Swaps so the stored left is the visual left: in RTL, left 24 and right 40 become
            // left 40 and right 24.
            int temp = right;
            right = left;
            left = temp;
        }
        this.insets = new Rect(left, top, right, bottom);

        // # 배경 설정
        String canonicalName = InsetDialogBuilder.class.getCanonicalName();
        //색상 변경 준비
        int surfaceColor = MaterialColors.getColor(ctx, 2130968870, canonicalName);
        // A second styled-attribute read for the fill color; index 4 falls back to the theme
        // surface color resolved through MaterialColors just above.
        TypedArray tintAttributes = ctx.obtainStyledAttributes(null, ids, 2130968622, 2132017462);
        // 특정 색상 변경
        int color = tintAttributes.getColor(4, surfaceColor);
        tintAttributes.recycle();
        MaterialShapeDrawable shape = new MaterialShapeDrawable(ctx, null, 2130968622, 2132017462);
        // Sets up the elevation overlay so the elevation given in create() can affect the fill.
        shape.initializeElevationOverlay(ctx);
        shape.setFillColor(ColorStateList.valueOf(color));
        // # 호환 버전 체크 28
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
            // Converts the resolved attribute to pixels with the display metrics.
            float dimension = typedValue.getDimension(this.params.context.getResources().getDisplayMetrics());
            // Only a non-negative dimension overrides the corner size;
            // otherwise the shape keeps its own corners.
            if (typedValue.type == TypedValue.TYPE_DIMENSION && dimension >= 0.0f) {
                ShapeAppearanceModel.Builder builder = shape.getShapeAppearanceModel().toBuilder();
                builder.setAllCornerSizes(dimension);
                shape.setShapeAppearanceModel(builder.build());
            }
        }
        this.background = shape;
    }

    // 유저 테마 적용하여 Context 재생성
    private static Context themedContext(Context context) {
        int materialAlertDialogTheme = 2130969308;
        TypedValue alertDialogTheme = MaterialAttributes.resolve(context, materialAlertDialogTheme);

        // A missing attribute yields 0, which means no override theme and no extra wrapper.
        int overrideThemeResId = alertDialogTheme == null ? 0 : alertDialogTheme.data;

        // 가져옵니다.
        Context wrapped = MaterialThemeOverlay.wrap(context, null, 2130968622, 2132017462);
        if (overrideThemeResId != 0) {
            // Wrapping on top of the overlay lets the override theme's values take precedence.
            wrapped = new ContextThemeWrapper(wrapped, overrideThemeResId);
        }
        return wrapped;
    }

    private static int resolveThemeResId(Context context, int themeResId) {
        // Only a 0 id is replaced by the theme attribute; a non-zero caller id returns unchanged,
        // and an unresolved attribute still yields 0.
        if (themeResId == 0) {
            int alertDialogTheme = 2130969308;
            TypedValue resolved = MaterialAttributes.resolve(context, alertDialogTheme);
            themeResId = resolved == null ? 0 : resolved.data;
        }
        return themeResId;
    }

    //생성
    @Override
    public final AlertDialog create() {
        AlertDialog dialog = super.create();
        Window window = dialog.getWindow();
        //View 관련 가져오기 및 초기화
        View decorView = window.getDecorView();
        MaterialShapeDrawable background = this.background;
        // Copies the decor view's elevation onto the shape so its overlay matches the window.
        if (background instanceof MaterialShapeDrawable) {
            background.setElevation(ViewCompat.getElevation(decorView));
        }

        Rect rect = this.insets;
        // The InsetDrawable leaves the margins transparent around the shape, which is why the
        // touch listener needs the same rect.
        window.setBackgroundDrawable(new InsetDrawable(background, rect.left, rect.top, rect.right, rect.bottom));
        decorView.setOnTouchListener(new OutsideTouchListener(dialog, rect));
        return dialog;
    }

    // 확인 클릭
    public final void setPositiveAction(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        AlertDialogParams alertDialogParams = this.params;
        // Stored only; takes effect when create() builds the dialog from params.
        alertDialogParams.positiveText = charSequence;
        alertDialogParams.positiveListener = onClickListener;
    }

    // 취소 클릭
    public final void setNegativeAction(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        AlertDialogParams alertDialogParams = this.params;
        alertDialogParams.negativeText = charSequence;
        alertDialogParams.negativeListener = onClickListener;
    }
}
