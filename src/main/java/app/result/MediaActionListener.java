/*
 * Handles clicks on a media result screen: mode 0 opens the activity's outputUri in a viewer, and
 * any other mode shares it through a chooser. On API 29 and above, the stored URI is sent as is.
 * Below that, the URI's path becomes a File and then a FileProvider content URI with a
 * package-based authority; when opening below API 24, it becomes a file URI instead. The
 * activity's mediaType picks the MIME type: 0 video, 1 audio, 2 image. Exceptions are caught and
 * shown as a toast with a string-resource message.
 */
package app.result;

import androidx.core.content.FileProvider;

import helpers.ToastHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.telsara.daltano.result.MediaResultActivity;

import java.io.File;

// 공유 / 열기 선택
public final class MediaActionListener implements View.OnClickListener {
    /**
     * 0 selects open; every other value selects share.
     */
    public final int mode;
    public final MediaResultActivity activity;

    public MediaActionListener(MediaResultActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MediaResultActivity mediaActivity = activity;
        switch (this.mode) {
            // 열기 클릭
            case 0:
                int version = Build.VERSION.SDK_INT;
                // # 조건 버전 체크
                if (version >= 29) {
                    MediaResultActivity activity1 = mediaActivity;
                    // -- 디바이스 버전 29 이상
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The read grant lets the receiving app read the URI; the persistable
                        // grant is added alongside it.
                        int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION;
                        i.addFlags(flag);
                        // outputUri is used directly with no MIME type, so the receiver resolves
                        // the type from the URI.
                        i.setData(activity1.outputUri);
                        activity1.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message1 = activity1.getResources().getString(2131951918);
                        ToastHelper.showToast(activity1, message1);
                    }
                } else {
                    MediaResultActivity activity2 = mediaActivity;
                    // -- 디바이스 버전 29 미만
                    try {
                        // -- Intent 와 Action 설정
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        // -- 파일 가져오기
                        File file = new File(activity2.outputUri.getPath());

                        // -- 타입에 따라 파일 타입 결정
                        int modeType = activity2.mediaType;
                        // 동영상
                        if (modeType == 0) {
                            // mediaType 0 is video.
                            Uri uri;

                            // # 디바이스 버전 체크 24
                            if (version >= 24) {
                                // provider URI 획득
                                String authority = activity2.getPackageName() + ".com.telsara.daltano.provider";
                                // getUriForFile throws IllegalArgumentException for a file outside
                                // the provider's configured paths, and the catch shows the toast.
                                uri = FileProvider.getUriForFile(activity2, authority, file);
                            } else {
                                // 기존 단순 가져오기
                                uri = Uri.fromFile(file);
                            }

                            // -- 읽기로 데이터 설정
                            intent.setDataAndType(uri, "video/*");
                        } else if (modeType != 1) {
                            // 이미지
                            if (modeType == 2) {
                                // Reached for mediaType 2; a value other than 0, 1 or 2 sets no
                                // data or type, and the intent is started as is.
                                Uri uri;

                                // # 디바이스 버전 체크 24
                                if (version >= 24) {
                                    // provider URI 획득
                                    String authority = activity2.getPackageName() + ".com.telsara.daltano.provider";
                                    uri = FileProvider.getUriForFile(activity2, authority, file);
                                } else {
                                    // 기존 단순 가져오기
                                    uri = Uri.fromFile(file);
                                }

                                // -- 읽기로 데이터 설정
                                intent.setDataAndType(uri, "image/*");
                            }
                        } else {
                            // mediaType 1 lands here, since the checks test 0 and then "not 1".
                            Uri uri;

                            // # 디바이스 버전 체크 24
                            if (version >= 24) {
                                // provider URI 획득
                                String authority = activity2.getPackageName() + ".com.telsara.daltano.provider";
                                uri = FileProvider.getUriForFile(activity2, authority, file);
                            } else {
                                // 기존 단순 가져오기
                                uri = Uri.fromFile(file);
                            }

                            // -- 읽기로 데이터 설정
                            intent.setDataAndType(uri, "audio/*");
                        }

                        // -- 플래그 설정후 호출
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The read grant is added in every branch, before the start, so a content
                        // URI is readable by the viewer.
                        activity2.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message2 = activity2.getResources().getString(2131951918);
                        ToastHelper.showToast(activity2, message2);
                    }
                }
                break;
            // 공유 클릭
            default:
                // # 조건 버전 체크
                if (Build.VERSION.SDK_INT >= 29) {
                    MediaResultActivity activity3 = mediaActivity;
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);

                        // A mediaType outside 0 to 2 leaves the share type unset.
                        int type = activity3.mediaType;
                        // 동영상
                        if (type == 0) {
                            i.setType("video/*");
                        } else if (type == 1) {
                            // 오디오
                            i.setType("audio/*");
                        } else if (type == 2) {
                            // 이미지
                            i.setType("image/*");
                        }

                        // On API 29 and above the stored URI is shared unchanged.
                        i.putExtra(Intent.EXTRA_STREAM, activity3.outputUri);
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The chooser title comes from a string resource.
                        activity3.startActivity(Intent.createChooser(i, activity3.getResources().getString(2131951970)));
                    } catch (Exception e) {
                        // This path uses its own message resource, unlike the other failure paths.
                        String message = activity3.getResources().getString(2131951969);
                        ToastHelper.showToast(activity3, message);
                    }
                } else {
                    MediaResultActivity activity4 = mediaActivity;
                    // # 디바이스 버전 29 미만
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);

                        int type = activity4.mediaType;
                        // 동영상
                        if (type == 0) {
                            shareIntent.setType("video/*");
                        } else if (type == 1) {
                            // 오디오
                            shareIntent.setType("audio/*");
                        } else if (type == 2) {
                            // 이미지
                            shareIntent.setType("image/*");
                        }

                        // Below API 29, sharing always goes through FileProvider, with no API 24
                        // split like the open path has.
                        File file2 = new File(activity4.outputUri.getPath());
                        // The authority is built from the application context's package name plus
                        // a fixed suffix.
                        String authority = activity4.getApplicationContext().getPackageName() + ".com.telsara.daltano.provider";
                        Uri provider = FileProvider.getUriForFile(activity4, authority, file2);

                        shareIntent.putExtra(Intent.EXTRA_STREAM, provider);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity4.startActivity(Intent.createChooser(shareIntent, activity4.getResources().getString(2131951970)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = activity4.getResources().getString(2131951918);
                        ToastHelper.showToast(activity4, message);
                    }
                }
                break;
        }
    }
}
