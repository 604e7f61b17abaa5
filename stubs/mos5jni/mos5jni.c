/*
 * Stand-in for the game engine (the native library mos5jni), which is not part of this project.
 * It draws nothing and runs no game: it prints one line for each call it receives, with its
 * arguments, on System.out, and keeps the save file's member number in memory so that
 * GetMemberNoFromSavefile reads back what SetMemberNo stored and AllcleanSavefile cleared.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static jlong savedMemberNo = 0;

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[512];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jclass ps = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void sayString(JNIEnv *env, const char *name, int withNo, jlong n, jstring s)
{
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	if (withNo)
		say(env, "mos5jni: %s(%lld, %s)", name, (long long) n, c ? c : "(null)");
	else
		say(env, "mos5jni: %s(%s)", name, c ? c : "(null)");
	if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

#define FN(name) JNICALL Java_com_nhncorp_MOS5RELOAD_Mos5JNILib_##name
#define NOARG(name) JNIEXPORT void FN(name)(JNIEnv *env, jclass c) { say(env, "mos5jni: " #name "()"); }
#define INT2(name) JNIEXPORT void FN(name)(JNIEnv *env, jclass c, jint a, jint b) { say(env, "mos5jni: " #name "(%d, %d)", a, b); }
#define INT3(name) JNIEXPORT void FN(name)(JNIEnv *env, jclass c, jint a, jint b, jint d) { say(env, "mos5jni: " #name "(%d, %d, %d)", a, b, d); }

INT2(startApp)
NOARG(JNIMos5JNILib)
NOARG(JNIMos5Sound)
NOARG(ResStatus)
NOARG(ndkOpenGLInit)
INT2(init)
NOARG(ndkOpenGLDraw)
INT2(ndkSurfaceChanged)
INT3(touchdown)
INT3(touchmove)
INT3(touchup)
NOARG(onPause)
NOARG(onResume)
NOARG(Soundstop)
NOARG(nativeStart)
NOARG(VMclose)
INT3(ConnectResult)
NOARG(ReportInflowStep)

JNIEXPORT void FN(Skbaner)(JNIEnv *env, jclass c, jboolean v) { say(env, "mos5jni: Skbaner(%s)", v ? "true" : "false"); }
JNIEXPORT void FN(TDActivate)(JNIEnv *env, jclass c, jboolean v) { say(env, "mos5jni: TDActivate(%s)", v ? "true" : "false"); }
JNIEXPORT void FN(sendFriendsCount)(JNIEnv *env, jclass c, jint n) { say(env, "mos5jni: sendFriendsCount(%d)", n); }
JNIEXPORT void FN(SendNickname)(JNIEnv *env, jclass c, jstring s) { sayString(env, "SendNickname", 0, 0, s); }

JNIEXPORT void FN(SetHSP)(JNIEnv *env, jclass c, jobject mhg, jobject nomad)
{
	say(env, "mos5jni: SetHSP(%s, %s)", mhg ? "mhg" : "null", nomad ? "nomad" : "null");
}

JNIEXPORT void FN(SetActivity)(JNIEnv *env, jclass c, jobject act)
{
	say(env, "mos5jni: SetActivity(%s)", act ? "activity" : "null");
}

JNIEXPORT void FN(AllcleanSavefile)(JNIEnv *env, jclass c)
{
	savedMemberNo = 0;
	say(env, "mos5jni: AllcleanSavefile()");
}

JNIEXPORT void FN(SetMemberNo)(JNIEnv *env, jclass c, jlong n)
{
	savedMemberNo = n;
	say(env, "mos5jni: SetMemberNo(%lld)", (long long) n);
}

JNIEXPORT void FN(SetReceiverMemberNo)(JNIEnv *env, jclass c, jlong n, jstring s)
{
	sayString(env, "SetReceiverMemberNo", 1, n, s);
}

JNIEXPORT jlong FN(GetMemberNoFromSavefile)(JNIEnv *env, jclass c)
{
	say(env, "mos5jni: GetMemberNoFromSavefile() = %lld", (long long) savedMemberNo);
	return savedMemberNo;
}
