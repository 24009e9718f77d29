/*
 * Stand-in for the game's native library "helloworld" (the cocos2d-x engine and the C++ game),
 * which is not rebuilt. Each of Main's native methods prints its name, and its argument, on a line
 * of standard output (through Java's System.out) and returns, so a run shows what the game was told.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define CALLBACK(name) \
	JNIEXPORT void JNICALL Java_com_pelviren_g7s_Main_##name(JNIEnv *env, jclass cls) { say(env, #name); }

JNIEXPORT void JNICALL Java_com_pelviren_g7s_Main_getLostOrders(JNIEnv *env, jclass cls, jint orderNum)
{
	char line[32];
	snprintf(line, sizeof line, "getLostOrders %d", (int) orderNum);
	say(env, line);
}

CALLBACK(paySuccessCallBack)
CALLBACK(payCancelCallBack)
CALLBACK(payLevelFail)
CALLBACK(payLevelSuccess)
CALLBACK(payMBCancelCallBack)
CALLBACK(payMBSuccessCallBack)
CALLBACK(payMBSuccessOverCallBack)
