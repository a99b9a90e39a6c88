/*
 * Builds deferred requests for the category browse screens. Each static factory returns a Callable
 * that does no network work until call() runs. It then issues a GET built from
 * RequestHelper.getRequest, executes it through RequestWrapper and converts the JSON with Gson.
 * The sub-category call groups the flat list it receives by parent category id, and the product
 * call fills a paged, sorted URL template.
 */
package com.velleria.product_review_api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velleria.product_review_api.dto.ProductCategoryDto;
import com.velleria.product_review_api.dto.ProductListItemDto;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import okhttp3.Request;

public class ProductCategoryApi {

    public static Callable<TreeMap<Long, List<ProductCategoryDto>>> fetchSubCategories() throws IOException {
        return new Callable<TreeMap<Long, List<ProductCategoryDto>>>() {
            @Override
            public TreeMap<Long, List<ProductCategoryDto>> call() throws Exception {
                Request.Builder requestBuild = RequestHelper.getRequest("sub_category");
                requestBuild.method("GET", null);
                Request request = requestBuild.build();
                JsonObject res = RequestWrapper.executeRequest(request, JsonObject.class);
                // The response must be an object holding a "data" array; if the key is missing,
                // get returns null and the getAsJsonArray call throws.
                JsonArray data = res.get("data").getAsJsonArray();

                // The anonymous TypeToken keeps the element type that erasure would drop from List
                // at runtime, so Gson builds ProductCategoryDto objects rather than generic maps.
                Type listType = new TypeToken<List<ProductCategoryDto>>(){}.getType();
                List<ProductCategoryDto> categoryDtoList = new Gson().fromJson( data , listType);

                //Map the sub category to respective parent category
                TreeMap<Long, List<ProductCategoryDto>> subCatMap = new TreeMap<>();
                // Groups in a single pass and keeps the server's order inside each list, while the
                // TreeMap sorts parents by ascending id. For items A (parent 3), B (parent 1) and
                // C (parent 3) the result is {1=[B], 3=[A, C]}. TreeMap with natural ordering
                // rejects null keys, so an item without a parent id would throw here.
                for(int i = 0; i < categoryDtoList.size(); i++){

                    if(!subCatMap.containsKey(categoryDtoList.get(i).parentCategoryId)) {
                        List<ProductCategoryDto> subCatList = new ArrayList<>();
                        subCatList.add(categoryDtoList.get(i));
                        subCatMap.put(categoryDtoList.get(i).parentCategoryId, subCatList);
                    }else {
                        subCatMap.get(categoryDtoList.get(i).parentCategoryId).add(categoryDtoList.get(i));
                    }

                }

                return subCatMap;
            }
        };
    }

    public static Callable<List<ProductListItemDto>>fetchProducts(String catId, int pageNo, String stortBy, String direction) throws IOException {
        return new Callable<List<ProductListItemDto>>() {
            @Override
            public List<ProductListItemDto> call() throws Exception {
                String requestUrlTemplate = "products/category/{categoryId}/pageable/{page}?by={stortBy}&dir={direction}";
                // Values are substituted as given. For catId "12", pageNo 0, stortBy "price" and
                // direction "asc" the path becomes
                // products/category/12/pageable/0?by=price&dir=asc.
                String requestUrl = requestUrlTemplate.replace("{categoryId}", catId)
                        .replace("{page}", String.valueOf(pageNo))
                        .replace("{stortBy}", stortBy)
                        .replace("{direction}", direction);

                Request.Builder requestBuild = RequestHelper.getRequest(requestUrl);
                requestBuild.method("GET", null);
                Request request = requestBuild.build();
                Type listType = new TypeToken<List<ProductListItemDto>>(){}.getType();
                return RequestWrapper.executeRequest(request, listType);
            }
        };
    }

}
