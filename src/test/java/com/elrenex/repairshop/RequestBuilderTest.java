/*
 * Checks the OkHttp bodies that RequestBuilder makes. It serializes each body into an okio Buffer
 * and reads the bytes as UTF-8, and it reads each multipart part's Content-Disposition header to
 * get the field name and file name.
 */
package com.elrenex.repairshop;

import com.elrenex.repairshop.util.KeyValuePair;
import com.elrenex.repairshop.util.RequestBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;

/** The form and upload bodies the app sends. */
public class RequestBuilderTest {

    /**
     * Gives each test a fresh directory that is removed afterwards. The image files made in it are
     * empty, so only the part names are checked.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String text(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    private static String name(MultipartBody.Part part) {
        return part.headers().get("Content-Disposition");
    }

    @Test
    public void formBodyEncodesAndKeepsOrderAndDuplicates() throws IOException {
        FormBody body = (FormBody) RequestBuilder.getRequestBody(List.of(
                new KeyValuePair("message", "A&B =c++"),
                new KeyValuePair("keyword", "brakes"),
                new KeyValuePair("keyword", "gear/box"),
                new KeyValuePair("näme", "ü")));
        // Worked example: & becomes %26, the space %20, = %3D, each + %2B and / %2F, while ä and ü
        // are percent-encoded as their two UTF-8 bytes. Pairs stay in the order given, and both
        // keyword pairs are kept.
        assertEquals("message=A%26B%20%3Dc%2B%2B&keyword=brakes&keyword=gear%2Fbox&n%C3%A4me=%C3%BC", text(body));
        assertEquals("A&B =c++", body.value(0));
    }

    @Test
    public void multipleImagesArePartsNamedImageArrayPlusUserId() throws IOException {
        File a = folder.newFile("a.jpg");
        File b = folder.newFile("b.jpg");
        MultipartBody body = (MultipartBody) RequestBuilder.uploadMultipleImages(null, List.of(a, b));
        assertEquals(3, body.size());
        assertEquals("form-data; name=\"image[]\"; filename=\"a.jpg\"", name(body.part(0)));
        assertEquals("form-data; name=\"image[]\"; filename=\"b.jpg\"", name(body.part(1)));
        assertEquals("form-data; name=\"userId\"", name(body.part(2)));
        // A null user id still yields the userId part, with an empty body.
        assertEquals("", text(body.part(2).body()));

        // With no file list, only the userId part remains, and it holds 42.
        MultipartBody none = (MultipartBody) RequestBuilder.uploadMultipleImages("42", null);
        assertEquals(1, none.size());
        assertEquals("42", text(none.part(0).body()));
    }

    @Test
    public void singleImageIsAPartNamedImagePlusUserId() throws IOException {
        File photo = folder.newFile("shop.png");
        MultipartBody body = (MultipartBody) RequestBuilder.uploadSingleImages(null, photo);
        assertEquals(2, body.size());
        assertEquals("form-data; name=\"image\"; filename=\"shop.png\"", name(body.part(0)));
        assertEquals("form-data; name=\"userId\"", name(body.part(1)));
        assertEquals("", text(body.part(1).body()));
    }
}
